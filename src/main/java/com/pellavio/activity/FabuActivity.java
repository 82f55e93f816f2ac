/*
 * Posts a new thread, with an optional picture. onCreate reads the category tag, forum id and
 * expert id from the intent. The send button runs newThread, which uploads the picture picked
 * through FabuPic and onActivityResult, if there is one, and then posts the text. The clickenable
 * flag blocks a second send until the first finishes. Constants.PHOTO_FILE is shared with the
 * camera so its output can be read back.
 */
package com.pellavio.activity;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.provider.MediaStore;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.pellavio.R;
import com.pellavio.base.Constants;
import com.pellavio.http.FilePart;
import com.pellavio.http.HttpClientHelper;
import com.pellavio.image.CompressPicture;
import com.pellavio.json.PiazzaJson;

import org.json.JSONObject;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

/**
 * 发新帖：标题栏显示分类（contitle，点它回到分类选择 MamabfabuActivity），输入框提示 context；
 * 可附一张图片（相册或拍照，压缩后随帖上传），发布走 Bang.newthread，带 datatag、bangbang_id、expertuid。
 */
public class FabuActivity extends BaseActivity implements OnClickListener
{
	/**
	 * Request codes; onActivityResult takes the gallery's uri only for resultCode_album and treats
	 * any other code as a camera shot.
	 */
	private static final int resultCode_album = 0;
	private static final int resultCode_camera = 2;
	private EditText m_EditText;
	private ImageView share_pic;
	private String datatag;
	private String bangbang_id;
	private String expertuid;
	/**
	 * Set by onActivityResult once a picture is compressed and saved; while null, the thread goes
	 * out without a picture and picurl stays empty.
	 */
	private File picturefile = null;
	/**
	 * False while a post is in flight, so repeated taps on send start only one upload;
	 * onPostExecute sets it back whether the post worked or not.
	 */
	private boolean clickenable = true;

	@Override
	protected void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);
		setContentView(R.layout.fabu);
		Bundle extras = getIntent().getExtras();
		datatag = extras.getString("datatag");
		// Missing forum and expert ids become empty strings and are sent that way.
		bangbang_id = extras.getString("bangbang_id", "");
		expertuid = extras.getString("expertuid", "");
		((TextView)findViewById(R.id.title)).setText(extras.getString("contitle"));
		m_EditText = (EditText)findViewById(R.id.fabu_edit);
		m_EditText.setHint(extras.getString("context"));
		share_pic = (ImageView)findViewById(R.id.share_pic);
		findViewById(R.id.title).setOnClickListener(this);
		findViewById(R.id.bt_back).setOnClickListener(this);
		findViewById(R.id.fabu_bt).setOnClickListener(this);
		findViewById(R.id.share_pic_box).setOnClickListener(this);
		// The camera writes its picture to this file and onActivityResult reads it back from the
		// same file, so it must be set before FabuPic can start the camera.
		Constants.PHOTO_FILE = new File(Constants.picurl);
	}

	@Override
	public void onClick(View v)
	{
		switch (v.getId())
		{
		case R.id.title://换分类
			startActivity(new Intent(this, MamabfabuActivity.class));
			finish();
			break;
		case R.id.bt_back:
			finish();
			break;
		case R.id.share_pic_box:
			FabuPic();
			break;
		case R.id.fabu_bt:
			String content = m_EditText.getText().toString();
			// Spaces are stripped only for this check: text made only of spaces is refused, while
			// the posted content keeps its spaces.
			if(content.replace(" ", "").equals(""))
			{
				Toast.makeText(this, "内容不能为空", Toast.LENGTH_SHORT).show();
				return;
			}
			if(clickenable)
			{
				clickenable = false;
				Toast.makeText(this, "发布中...", Toast.LENGTH_SHORT).show();
				newThread(content);
			}
			break;
		}
	}

	//选择拍照或相册
	private void FabuPic()
	{
		new AlertDialog.Builder(this).setMessage(R.string.fabu_note)
		.setPositiveButton(R.string.bt_camera, new DialogInterface.OnClickListener()
		{
			public void onClick(DialogInterface dialog, int which)
			{
				Intent intent_camera = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
				// EXTRA_OUTPUT makes the camera save the full picture to PHOTO_FILE instead of
				// returning it in the result intent.
				intent_camera.putExtra(MediaStore.EXTRA_OUTPUT, Uri.fromFile(Constants.PHOTO_FILE));
				startActivityForResult(intent_camera, resultCode_camera);
			}
		})
		.setNeutralButton(R.string.bt_album, new DialogInterface.OnClickListener()
		{
			public void onClick(DialogInterface dialog, int which)
			{
				Intent intent_gallery = new Intent(Intent.ACTION_GET_CONTENT);
				intent_gallery.setType("image/*");
				intent_gallery.addCategory(Intent.CATEGORY_OPENABLE);
				startActivityForResult(Intent.createChooser(intent_gallery, "选择图片"), resultCode_album);
			}
		})
		.setNegativeButton(R.string.bt_cancel, null).show();
	}

	/**
	 * The picture is resized to 640x1600 and kept as "zhaopian"; it is uploaded when the thread is
	 * sent. A 34x34 thumbnail shows that one is attached.
	 */
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data)
	{
		// A cancelled camera or gallery leaves any earlier picture attached.
		if (resultCode != Activity.RESULT_OK)
			return;
		Uri uri = requestCode == resultCode_album ? data.getData() : Uri.fromFile(Constants.PHOTO_FILE);
		Bitmap mbitmap = CompressPicture.ResizedImage(uri, 640, 1600, this);
		picturefile = new File(CompressPicture.saveMyBitmap("zhaopian", mbitmap));
		share_pic.setImageBitmap(CompressPicture.ResizedImage(uri, 34, 34, this));
	}

	/**
	 * Uploads the picture first (field "Filedata", as a reply's picture) and sends its id as picurl;
	 * a failed upload stops the post.
	 */
	private void newThread(final String content)
	{
		new AsyncTask<Object, Object, String>()
		{
			@Override
			protected String doInBackground(Object... params)
			{
				String picurl = "";
				if(picturefile != null)
				{
					List<FilePart> files = new ArrayList<FilePart>();
					files.add(new FilePart("Filedata", picturefile.getPath(), "image/jpeg"));
					String back = HttpClientHelper.getInstance(FabuActivity.this).httpPostWithFile(
							Constants.getInstance(FabuActivity.this).getConnection(5)+"userid="+Constants.Userid, null, files, null);
					try
					{
						// The upload reply carries its result as a JSON string inside "info". Any
						// parse failure, including a null reply, makes the task return null, so
						// the thread is never posted.
						picurl = new JSONObject(new JSONObject(back).getString("info")).getString("id");
					}
					catch(Exception e)
					{
						return null;
					}
				}
				return new PiazzaJson().setBangNewthread(FabuActivity.this, "0", content, Constants.Userid, "0",
						datatag, "0", picurl, "0", "0", bangbang_id, expertuid);
			}

			@Override
			protected void onPostExecute(String result)
			{
				// Re-enabled before the result is checked, so the user can send again after a
				// failure.
				clickenable = true;
				// null comes either from a failed picture upload or from setBangNewthread itself.
				if(result == null)
				{
					Toast.makeText(FabuActivity.this, "发布失败，请重试", Toast.LENGTH_SHORT).show();
					return;
				}
				Toast.makeText(FabuActivity.this, "发布成功!", Toast.LENGTH_SHORT).show();
				// The plaza reloads its first page so the new thread shows there.
				if(Constants.mtab1Activity instanceof Tab1Activity)
				{
					((Tab1Activity) Constants.mtab1Activity).myRefresh();
				}
				// Closes only on success; after a failure the screen stays open with the text so
				// it can be sent again.
				finish();
			}
		}.execute();
	}
}
