/*
 * Builds a TestPaper from SAX start-element events and reads everything from attributes. A
 * testPaper element gives the name and hint, and each question element adds a Question. Each
 * answers element appends a [name, value] pair to the latest question, and each result element
 * adds a scored range. Text content and end tags carry no data here.
 */
package com.pellavio.test;

import com.pellavio.test.vo.Question;
import com.pellavio.test.vo.Result;
import com.pellavio.test.vo.TestPaper;

import java.util.ArrayList;

import org.xml.sax.Attributes;
import org.xml.sax.SAXException;
import org.xml.sax.helpers.DefaultHandler;

public class TestPaperHandler extends DefaultHandler{
	
	private TestPaper mTestPaper;

	@Override
	public void startDocument() throws SAXException {
		// Creates a fresh paper for each parse, so one handler does not mix the contents of
		// separate documents.
		mTestPaper = new TestPaper();
	}

	@Override
	public void characters(char[] ch, int start, int length)
			throws SAXException {
		super.characters(ch, start, length);
	}

	@Override
	public void endElement(String uri, String localName, String qName)
			throws SAXException {
		super.endElement(uri, localName, qName);
	}

	@Override
	public void startElement(String uri, String localName, String qName,
			Attributes attributes) throws SAXException {
		if(localName.equals("testPaper")){
			mTestPaper.name = attributes.getValue("name");
			mTestPaper.hint = attributes.getValue("hint");
		} else if(localName.equals("question")){
			if(mTestPaper.questions == null){
				mTestPaper.questions = new ArrayList<Question>();
			}
			Question mQuestion = new Question();
			mQuestion.title = attributes.getValue("name");
			mTestPaper.questions.add(mQuestion);
		} else if(localName.equals("answers")){
			// Answers attach to the most recently opened question, so an answers element must come
			// after some question element.
			Question mQuestion = mTestPaper.questions.get(mTestPaper.questions.size() - 1);
			if(mQuestion.answers == null){
				mQuestion.answers = new ArrayList<String[]>();
			}
			mQuestion.answers.add(new String[]{attributes.getValue("name"),attributes.getValue("value")});
		} else if(localName.equals("result")){
			if(mTestPaper.results == null){
				mTestPaper.results = new ArrayList<Result>();
			}
			Result mResult = new Result();
			mResult.description = attributes.getValue("name");
			// max and min must be integer attributes; a missing or non-numeric one throws, and
			// TestAction then returns null.
			mResult.maxFraction = Integer.parseInt(attributes.getValue("max"));
			mResult.minFraction = Integer.parseInt(attributes.getValue("min"));
			mTestPaper.results.add(mResult);
		}
		
	}
	
	public TestPaper getTestPaper(){
		return mTestPaper;
	}

}
