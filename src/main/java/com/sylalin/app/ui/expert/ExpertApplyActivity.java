/*
 * Collects an expert application made of a name, organisation, phone number, introduction and a
 * proof picture. The picture comes from the camera, which writes a fixed file, or from a gallery
 * chooser; onActivityResult compresses it to a file, uploads that file through ExpertManager,
 * stores the returned URL in picurl, sets post_success to 1 and shows a small thumbnail. Only
 * after that does the OK button send the text fields plus picurl as an ExpertApplyData request,
 * and the activity finishes when that succeeds. Both requests share the isRedirect guard, and
 * every failure path that reaches the listener re-enables bt_ok and clickenable. The class also
 * holds a direct multipart upload, a raw POST helper, a message handler and a blocking apply call.
 */
package com.sylalin.app.ui.expert;

import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.ContentResolver;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.os.Message;
import android.provider.MediaStore;
import android.util.Log;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.pellavio.R;
import com.pellavio.activity.BaseActivity;
import com.pellavio.base.Constants;
import com.pellavio.http.RequestParameters;
import com.pellavio.image.CompressPicture;
import com.pellavio.invite.activity.BaseAction;
import com.sylalin.app.LeHandler;
import com.sylalin.app.controller.ExpertManager;
import com.sylalin.app.controller.RequestListener;
import com.sylalin.app.data.ExpertApplyData;

import java.io.BufferedReader;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.io.InputStreamReader;
import java.io.OutputStreamWriter;
import java.io.PrintWriter;
import java.net.HttpURLConnection;
import java.net.MalformedURLException;
import java.net.URL;

import org.apache.commons.httpclient.HttpClient;
import org.apache.commons.httpclient.HttpException;
import org.apache.commons.httpclient.HttpStatus;
import org.apache.commons.httpclient.methods.PostMethod;
import org.apache.commons.httpclient.methods.multipart.FilePart;
import org.apache.commons.httpclient.methods.multipart.MultipartRequestEntity;
import org.apache.commons.httpclient.methods.multipart.Part;
import org.json.JSONException;
import org.json.JSONObject;

public class ExpertApplyActivity extends BaseActivity implements
		View.OnClickListener {
	public static String Http_back = null;
	/**
	 * Set before the avatar upload or the apply request starts and cleared first thing in its
	 * listener, so a tap while either request is pending sends nothing new; because both flows
	 * share it, a pending picture upload also blocks submission.
	 */
	private boolean isRedirect = false;
	// 逻辑数据定义
	public static final int ACTIVITY_GET_IMAGE = 0;
	public static final int BACK_GET_IMAGE = 1;
	public static final int CAMERA_GET_IMAGE = 2;

	/**
	 * Bounds for the on-screen thumbnail built in attachResizedImage; the longer side ends up at
	 * most 80 px.
	 */
	public int MAX_IMAGE_WIDTH = 80;
	public int MAX_IMAGE_HEIGHT = 80;
	/**
	 * Both are set by compresspic: filePath is what uploading sends, picturefile is what
	 * postpicture sends.
	 */
	private File picturefile = null;
	private String filePath = "";
	private Bitmap m_bitmap = null;
	private String m_strImgUri = "";
	private String m_picstring = "";
	/**
	 * Stays 0 until the proof picture upload succeeds in uploading's listener; uploadApply only
	 * sends the application when it is 1.
	 */
	public int post_success = 0;
	private String picurl;
	/**
	 * The camera app is told to write the full photo here, and CAMERA_GET_IMAGE reads it back
	 * through PHOTO_FILE.
	 */
	private String picurlTemp = "/sdcard/camera_image.jpg";
	private File PHOTO_FILE;
	private byte[] m_byte;
	private ProgressDialog mProgressDialog;
	private String m_strjobj;
	private JSONObject jobj;
	private boolean clickenable = true;

	// UI模块定义
	private TextView title;
	private View bt_back;
	private View upload_pic;
	private View bt_ok;

	private EditText et_name;
	private EditText et_company;
	private EditText et_iphone;
	private EditText et_introduction;
	private ImageView ident_pic;

	String status;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.expert_apply);
		initView();
		initData();
	}

	private void initView() {
		upload_pic = findViewById(R.id.upload_pic);
		bt_ok = findViewById(R.id.bt_ok);
		bt_back = findViewById(R.id.bt_back);

		// 控件初始化完成后设置监听事件。
		upload_pic.setOnClickListener(this);
		bt_ok.setOnClickListener(this);
		bt_back.setOnClickListener(this);

		title = (TextView) findViewById(R.id.title);
		title.setText("申请专家");

		et_name = (EditText) findViewById(R.id.et_name);
		et_company = (EditText) findViewById(R.id.et_company);
		et_iphone = (EditText) findViewById(R.id.et_iphone);
		et_introduction = (EditText) findViewById(R.id.et_introduction);

		ident_pic = (ImageView) findViewById(R.id.ident_pic);

	}
	
	private String name;
	private String company;
	private String iphone;
	private String intro;
	/**
	 * Disables the button before validating so a double tap cannot start two submissions; every
	 * branch that does not send a request turns it back on.
	 */
	private void uploadApply() {
		bt_ok.setEnabled(false);
		clickenable = false;
		name = et_name.getText().toString();
		company = et_company.getText().toString();
		iphone = et_iphone.getText().toString();
		intro = et_introduction.getText().toString();
		// Spaces are stripped only for the emptiness check, so input of only spaces, such as "
		// ", becomes "" and is rejected.
		String name2 = name.replace(" ", ""); //去掉全部空格
		String company2 = company.replace(" ", "");
		String iphone2 = iphone.replace(" ", "");
		String intro2 = intro.replace(" ", "");
		if (name2 == null || name2.equals("") || company2 == null || company2.equals("")
				|| iphone2 == null|| iphone2.equals("") || intro2 == null || intro2.equals("")) {
			Toast.makeText(this, "姓名、机构、号码、介绍不能为空", Toast.LENGTH_SHORT).show();
			bt_ok.setEnabled(true);
			clickenable = true;
		}else {
			// No picture has been uploaded yet, so the user is asked to upload the proof first.
			if (post_success == 0) {
				if (picurl == null || picurl.equals("")) {
					Toast.makeText(this, "请上传证明", Toast.LENGTH_SHORT).show();
					bt_ok.setEnabled(true);
					clickenable = true;
				}
			} else if (post_success == 1) {
				if (!isRedirect) {
					isRedirect = true;
					// The original, unstripped field values are sent, not the space-free copies
					// used for validation.
					ExpertApplyData expertApplyData = new ExpertApplyData();
					expertApplyData.setMobile(iphone);
					expertApplyData.setRealname(name);
					expertApplyData.setIntro(intro);
					expertApplyData.setOrg_name(company);
					expertApplyData.setPicurl(picurl);

					ExpertManager.getInstance(this).getExpertApplyRequest(
							expertApplyData, new RequestListener() {
								@Override
								public void onResult(int isSuccess, Object data) {
									// Cleared before looking at the result so the user can submit
									// again whatever the outcome.
									isRedirect = false;
									if (isSuccess == 0) {
										LeHandler.getInstance().post(
												new Runnable() {

													@Override
													public void run() {
														Toast.makeText(ExpertApplyActivity.this,
                                                                "提交成功",
																Toast.LENGTH_LONG)
																.show();
													}
												});

										finish();
									} else {
										// The error text is the server's data rendered as a
										// string, or the network_error resource when data is null.
										LeHandler.getInstance().post(new Runnable() {
											public void run() {
												bt_ok.setEnabled(true);
												clickenable = true;
											}
										});
										if (data == null) {
											LeHandler
													.getInstance()
													.toastShow(
															ExpertApplyActivity.this,
                                                            R.string.network_error);
										} else {
											LeHandler.getInstance().toastShow(
                                                    ExpertApplyActivity.this,
                                                    String.valueOf(data));
										}
									}
								}
							});
				} else {
					// Another request is still running; the button is restored so the user can
					// retry once it returns.
					bt_ok.setEnabled(true);
					clickenable = true;
				}
			}
		}

	}


	private void initData() {
		// PHOTO_FILE is built once here; a missing SD card only produces a warning and does not
		// block the screen.
		PHOTO_FILE = new File(picurlTemp);
		if (!Environment.getExternalStorageState().equals(Environment.MEDIA_MOUNTED))
			Toast.makeText(this, "没有 SD卡，无法读取您的相册！", Toast.LENGTH_LONG).show();
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.bt_back:
			finish();
			break;

		case R.id.upload_pic:
			uploadPic();

			break;

		case R.id.bt_ok:
			uploadApply();
			break;
		}
	}

	/**
	 * 上传图片
	 */
	private void uploadPic() {
		// Offers camera, album or cancel; cancelling leaves the current picture and picurl
		// unchanged.
		AlertDialog.Builder builder = new AlertDialog.Builder(this);
		builder.setIcon(android.R.drawable.ic_dialog_alert);
		builder.setCancelable(true);
		builder.setMessage(R.string.fabu_note);

		builder.setPositiveButton(R.string.bt_camera,
				new DialogInterface.OnClickListener() {
					public void onClick(DialogInterface dialog, int which) {
						getCamera();
					}
				});
		builder.setNeutralButton(R.string.bt_album,
				new DialogInterface.OnClickListener() {
					public void onClick(DialogInterface dialog, int which) {
						getAlbum();
					}
				});
		builder.setNegativeButton(R.string.bt_cancel, null);
		builder.show();
	}

	/**
	 * EXTRA_OUTPUT makes the camera app write the full image to PHOTO_FILE rather than return a
	 * thumbnail, which is why CAMERA_GET_IMAGE checks that file.
	 */
	private void getCamera() {
		Intent intent_camera = new Intent(
				MediaStore.ACTION_IMAGE_CAPTURE);
		intent_camera.putExtra(MediaStore.EXTRA_OUTPUT,
				Uri.fromFile(PHOTO_FILE));
		startActivityForResult(intent_camera,
				ExpertApplyActivity.CAMERA_GET_IMAGE);
	}

	/**
	 * The chooser returns the picked image as a content Uri in data.getData(), handled under
	 * ACTIVITY_GET_IMAGE.
	 */
	private void getAlbum() {
		Intent intent_gallery = new Intent(
				Intent.ACTION_GET_CONTENT);
		intent_gallery.setType("image/*");
		intent_gallery.addCategory(Intent.CATEGORY_OPENABLE);
		startActivityForResult(Intent.createChooser(intent_gallery, "选择图片"),
				ExpertApplyActivity.ACTIVITY_GET_IMAGE);
	}

	/**
	 * Relies on compresspic having just set filePath, because that compressed file is what is
	 * sent; if a request is already pending the call does nothing. On success picurl takes the
	 * returned data, and the thumbnail is decoded from the original Uri, not from the compressed
	 * file.
	 */
	private void uploading(final Uri image_Uri) {
		// 上传图片，成功后显示缩略图
		if (!isRedirect) {
			isRedirect = true;
			ExpertManager.getInstance(this).getExpertAvatarRequest(Constants.Userid,
					filePath, new RequestListener() {
						@Override
						public void onResult(int isSuccess, Object data) {
							isRedirect = false;
							if (isSuccess == 0) {
								picurl = data.toString();
								post_success = 1;
								LeHandler.getInstance().post(new Runnable() {
									@Override
									public void run() {
										m_strImgUri = image_Uri.toString();
										attachResizedImage(image_Uri);
									}
								});

							} else {
								if (data == null) {
									LeHandler.getInstance().toastShow(
											ExpertApplyActivity.this,
                                            R.string.network_error);
								} else {
									LeHandler.getInstance().toastShow(
											ExpertApplyActivity.this,
											String.valueOf(data));
								}
							}

						}
					});
		}
	}

	/* 将bitmap转化为一个String */
	private void Bitmap2String() {
		try {
			ByteArrayOutputStream baos = new ByteArrayOutputStream();
			m_bitmap.compress(Bitmap.CompressFormat.JPEG, 80, baos); // 压缩质量80
			m_byte = baos.toByteArray();
			m_picstring = m_byte.toString();
			baos.flush();
			baos.close();
			m_bitmap = null;
		} catch (Exception ex) {

		}
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		// Only RESULT_OK is handled, so a cancelled camera or chooser leaves all state as it was.
		if(resultCode == RESULT_OK){
			switch (requestCode) {
			case BACK_GET_IMAGE:
				if (data != null) {
					Bundle bundle = data.getExtras();
					if (bundle != null) {
						String strGetBack = bundle.getString("name");
						// A returned name of "delete" hides and disables the thumbnail and drops
						// the bitmap.
						if (strGetBack.equals("delete")) {
							ident_pic.setVisibility(View.INVISIBLE);
							ident_pic.setEnabled(false);
							m_bitmap = null;
						}
					}
				}
				break;
			case ACTIVITY_GET_IMAGE:
				Uri image_Uri;
				image_Uri = data.getData();
				Log.v("image_Uri", "" + image_Uri);
				// Compression must run before uploading so filePath points at this picture's file.
				compresspic(image_Uri, 640, 1600, ExpertApplyActivity.this);
				uploading(image_Uri);

				break;

			case CAMERA_GET_IMAGE:
				// The camera reported success but wrote no file; show a dialog and stop before any
				// compression or upload.
				if (!PHOTO_FILE.exists()) {
					new AlertDialog.Builder(ExpertApplyActivity.this)
							.setTitle("没有找到照片文件！").create().show();
					return;
				}
				Log.v("++++++PHOTO_FILE", "" + PHOTO_FILE);
				Uri photo_uri = Uri.fromFile(PHOTO_FILE);
				Log.v("photo Uri", "" + photo_uri);
				m_strImgUri = photo_uri.toString();
				Uri photo2_uri = Uri.parse(m_strImgUri);
				Log.v("photo Uri000", "" + photo2_uri);
				compresspic(photo2_uri, 640, 1600, ExpertApplyActivity.this);
				uploading(photo2_uri);
				break;
			}
		}

	}


	/**
	 * Delegates resizing and saving to CompressPicture and records the saved path in both filePath
	 * and picturefile for the two upload routes.
	 */
	private void compresspic(Uri uri, int num1, int num2, Context m_context) {
		// 压缩图片并保存到文件
		Bitmap mbitmap = CompressPicture.ResizedImage(uri, num1, num2, m_context);
		filePath = CompressPicture.saveMyBitmap("zhaopian", mbitmap);
		picturefile = new File(filePath);
	}

	/**
	 * Decodes the image twice, opening a new stream each time: the first pass only reads bounds,
	 * then a sampled decode and a final exact scale. Example with 1000x600: the sample size is
	 * 1000/80 = 12, which BitmapFactory rounds down to a power of two, 8, giving 125x75; that is
	 * then scaled to 80 wide and 80*75/125 = 48 high.
	 */
	private void attachResizedImage(Uri image_Uri) {
		try {
			ContentResolver cr = getContentResolver();
			BitmapFactory.Options opt_size = new BitmapFactory.Options();
			opt_size.inJustDecodeBounds = true;
			m_bitmap = BitmapFactory.decodeStream(
					cr.openInputStream(image_Uri), null, opt_size);
			BitmapFactory.Options opt = new BitmapFactory.Options();
			// A square image takes the width branch, so it also gets a sample size here.
			if (opt_size.outWidth >= opt_size.outHeight
					&& opt_size.outWidth > MAX_IMAGE_WIDTH) {
				opt.inSampleSize = opt_size.outWidth / MAX_IMAGE_WIDTH;
			} else if (opt_size.outHeight > opt_size.outWidth
					&& opt_size.outHeight > MAX_IMAGE_HEIGHT) {
				opt.inSampleSize = opt_size.outHeight / MAX_IMAGE_HEIGHT;
			}

			// After this decode opt.outWidth and opt.outHeight hold the sampled size, which the
			// checks below use.
			m_bitmap = BitmapFactory.decodeStream(
					cr.openInputStream(image_Uri), null, opt);
			// A decoded square matches neither branch and keeps its sampled size; for 800x800 the
			// sample of 10 decodes as 8, so 100x100 is shown.
			if (opt.outWidth > opt.outHeight && opt.outWidth > MAX_IMAGE_WIDTH) {
				int ResizedWidth = MAX_IMAGE_WIDTH;
				int ResizedHeight = (ResizedWidth * opt.outHeight)
						/ opt.outWidth;
				m_bitmap = Bitmap.createScaledBitmap(m_bitmap, ResizedWidth,
						ResizedHeight, true);
			} else if (opt.outHeight > opt.outWidth
					&& opt.outHeight > MAX_IMAGE_HEIGHT) {
				int ResizedHeight = MAX_IMAGE_HEIGHT;
				int ResizedWidth = (ResizedHeight * opt.outWidth)
						/ opt.outHeight;
				m_bitmap = Bitmap.createScaledBitmap(m_bitmap, ResizedWidth,
						ResizedHeight, true);
			}

			ident_pic.setImageBitmap(m_bitmap);
			ident_pic.setVisibility(View.VISIBLE);
			ident_pic.setEnabled(true);

		} catch (Exception e) {
			// Any failure while reading or scaling is shown as a dialog carrying the exception
			// message instead of updating the thumbnail.
			new AlertDialog.Builder(ExpertApplyActivity.this)
					.setTitle("发生异常：" + e.getMessage()).create().show();
		}
	}

	/**
	 * Sends picturefile as the multipart part "Filedata" with the user id in the query string, and
	 * blocks on the network, so it cannot be called on the main thread. It returns the response
	 * body with its lines joined without separators, or "" when the status is not 200 or I/O
	 * fails; both of those cases also post what=2 to mHandler.
	 */
	public String postpicture() {
		File f = picturefile;

		Message msg = new Message();

		StringBuffer strBuff = null;
		String urlPath = "https://up1.upload.example/api/img_up.php?";
		PostMethod filePost = new PostMethod(urlPath + "userid=" + Constants.Userid);
		try {
			Part[] parts = { new FilePart("Filedata", f) };
			filePost.setRequestEntity(new MultipartRequestEntity(parts,
					filePost.getParams()));
		} catch (FileNotFoundException e1) {
			e1.printStackTrace();
		}
		HttpClient client = new HttpClient();
		try {
			int status = client.executeMethod(filePost);
			if (status == HttpStatus.SC_OK) {
				BufferedReader reader;
				try {
					reader = new java.io.BufferedReader(
							new InputStreamReader(
									filePost.getResponseBodyAsStream(), "UTF-8"));
					String line = null;
					strBuff = new StringBuffer();
					while ((line = reader.readLine()) != null) {
						strBuff.append(line);
					}
					reader.close();

				} catch (Exception e) {
					// A failure while reading an accepted response is rethrown unchecked instead
					// of returning "".
					throw new RuntimeException("error", e);
				}

			} else {
				msg.what = 2;
				mHandler.sendMessage(msg);
			}
		} catch (HttpException e) {
			e.printStackTrace();
		} catch (IOException e) {
			msg.what = 2;
			mHandler.sendMessage(msg);
		}

		if (strBuff == null) {
			return "";
		}
		return strBuff.toString();
	}

	/**
	 * what=1 parses m_strjobj as JSON and treats status "0" as success; what=2 reports a network
	 * failure and turns the submit button back on. The handler is tied to the thread that created
	 * the activity.
	 */
	private Handler mHandler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case 1:
				Log.v("+++xianliao fabu", m_strjobj);
				if (m_strjobj == null || m_strjobj == "") {
					Log.v("+++xianliao fabu", "1");
					Toast.makeText(ExpertApplyActivity.this, "网络连接失败!",
							Toast.LENGTH_LONG).show();
				} else {
					try {
						jobj = new JSONObject(m_strjobj);
						if (jobj.getString("status").equals("0")) {
							Toast.makeText(ExpertApplyActivity.this, "提交成功!", Toast.LENGTH_LONG)
									.show();
							// 按钮可用
							bt_ok.setEnabled(true);
						} else {
							Log.v("+++xianliao fabu", "2");
							Toast.makeText(ExpertApplyActivity.this,
									"网络连接失败", Toast.LENGTH_LONG).show();
						}
					} catch (JSONException e) {
						e.printStackTrace();
					}

				}
				break;
			case 2:
				Toast.makeText(getApplicationContext(),
						"网络连接失败，请查看网络!", Toast.LENGTH_SHORT)
						.show();
				// 可点击
				clickenable = true;
				bt_ok.setEnabled(true);
				break;
			}
		}
	};

	/** 以POST方式发送内容并返回响应 */

	public String sendImgbyPost(String reqURLstr, String strContent) {
		String strrev = "";
		try {
			URL url = new URL(reqURLstr);

			HttpURLConnection connec = (HttpURLConnection) url
					.openConnection();
			connec.setDoInput(true);
			connec.setDoOutput(true);
			connec.setRequestMethod("POST");
			connec.setRequestProperty("connection", "Keep-Alive");
			connec.setRequestProperty("Charsert", "UTF-8");

			PrintWriter out = new PrintWriter(new OutputStreamWriter(
					connec.getOutputStream()));
			out.print(strContent);

			out.flush();

			out.close();
			// 读取返回结果
			BufferedReader bufreader = new BufferedReader(new InputStreamReader(
					connec.getInputStream()));
			String temp = bufreader.readLine();
			while (temp != null) {
				strrev = strrev + temp;
				temp = bufreader.readLine();
			}

		} catch (MalformedURLException e) {
			e.printStackTrace();
		} catch (IOException e) {
			e.printStackTrace();
		}

		return strrev;
	}
	
	
	/**
	 * Builds the user.applyexpert parameters and calls BaseAction.httpGet, blocking until it
	 * returns. It returns {status as text, msg} from the JSON reply, or null when there is no
	 * reply or the reply lacks either field or fails to parse.
	 */
	public String[] uploadExpertApply(Context mContext, String mobile,
									  String realname, String intro, String org_name, String picurl) {
		BaseAction baseAction = new BaseAction();
		String method = "user.applyexpert";

		RequestParameters mUtanRequestParameters = new RequestParameters();
		mUtanRequestParameters.put("requestMethod", method);
		mUtanRequestParameters.put("mobile", mobile);
		mUtanRequestParameters.put("intro", intro);
		mUtanRequestParameters.put("org_name", org_name);
		mUtanRequestParameters.put("picurl", picurl);
		mUtanRequestParameters.put("realname", realname);

		String data = baseAction.httpGet(mUtanRequestParameters);
		System.out.println("data:" + data);
		if (data != null) {
			try {
				JSONObject allDataJson = new JSONObject(data);
				int status = allDataJson.getInt("status");
				String msg = allDataJson.getString("msg");
				return new String[]{status + "", msg};

			} catch (JSONException e) {
				e.printStackTrace();
			}

		}

		return null;

	}
	
}
