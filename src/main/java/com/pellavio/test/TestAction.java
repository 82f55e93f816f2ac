/*
 * Parses a questionnaire XML asset into a TestPaper by driving a SAX reader with TestPaperHandler.
 */
package com.pellavio.test;

import android.content.res.Resources;

import com.pellavio.test.vo.TestPaper;

import javax.xml.parsers.SAXParser;
import javax.xml.parsers.SAXParserFactory;

import org.xml.sax.InputSource;
import org.xml.sax.XMLReader;

public class TestAction {
	public static final String TestPaper_jxgl="testPaper_1.xml";
	public static final String TestPaper_lvbqc="testPaper_2.xml";
	public static final String TestPaper_br="testPaper_3.xml";
	public static final String TestPaper_kztz="testPaper_4.xml";
	public static final String TestPaper_hrl="testPaper_5.xml";
	public static final String TestPaper_tzzq="testPaper_6.xml";
	
	/**
	 * type is the asset file name; any failure, such as a missing asset or malformed XML, is
	 * printed and yields null, which the caller treats as nothing to show.
	 */
	public TestPaper getTestPaper(Resources mResources,String type){
		try {
			SAXParserFactory factory = SAXParserFactory.newInstance();
			// Namespace awareness makes the reader pass localName, which is the name the handler
			// matches on.
			factory.setNamespaceAware(true);
			SAXParser parser = factory.newSAXParser();
			XMLReader reader = parser.getXMLReader();
			TestPaperHandler handler = new TestPaperHandler();
			reader.setContentHandler(handler);
			InputSource is = new InputSource(mResources.getAssets().open(type));
			reader.parse(is);
			return handler.getTestPaper();
		} catch (Exception e) {
			e.printStackTrace();
		}
		return null;
	}

}
