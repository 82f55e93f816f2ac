/*
 * Fetches a page of a user's answers through the "question.answers" GET call and turns the reply
 * into a UserAnswers collection. setData builds the URL from offsetid and user_id, and getUrl only
 * returns it, so setData must come first. UserAnswersResponse relies on GetBaseResponse to parse
 * the raw bytes, then reads the string from getBaseContents().getData() as a JSON array. It
 * creates one UserAnswer per element and adds them in array order.
 */
package com.sylalin.ams;

import android.content.Context;

import com.sylalin.app.data.UserAnswers;
import com.sylalin.app.model.Logger;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 我的回答
 */
public class UserAnswersRequest implements AmsRequest {

	private Context mContext;
	private String url;

	public UserAnswersRequest(Context context) {
		this.mContext = context;
	}
	
	/**
	 * 设置接口相应的参数
	 * @param offsetid 
	 * @param user_id
	 */
	public void setData(int offsetid , String user_id) {

		StringBuffer sb = new StringBuffer();
		sb.append(AmsSession.sAmsRequestHost);
		sb.append(AmsSession.sAmsRequestMethod);
		sb.append(this.getRequestMethod());
        // offsetid is passed as an int here, while user_id goes in as a string.
        sb.append(AmsSession.appendRequestParam("offsetid", offsetid));
        sb.append(AmsSession.appendRequestParam("user_id", user_id));
        Logger.i("UserAnswersRequest", sb.toString());
		url = sb.toString();
	}

	@Override
	public String getRequestMethod() {
		return "question.answers";
	}

	@Override
	public String getUrl() {
		Logger.i(getRequestMethod(), "getUrl():"+url);
		return url;
	}
	
	@Override
	public String getPost() {
		return null;
	}

	@Override
	public int getHttpMode() {
		return 0;
	}
	
	@Override
	public String getPriority() {
		return "high";
	}

	/**
	 * 处理返回数据
	 */
	public static final class UserAnswersResponse extends GetBaseResponse {

		private boolean mIsSuccess = true;
		private UserAnswers contents;
		
		public UserAnswersResponse() {
			super();
			contents = new UserAnswers();
		}

		public UserAnswers getContents() {
			return contents;
		}
		
		@Override
		public boolean getIsSuccess() {
			return mIsSuccess;
		}

		@Override
		public void parseFrom(byte[] globalExtra) {
			super.parseFrom(globalExtra);
			// Depends on the base parse in the line above; this string must be a JSON array,
			// otherwise construction throws and the success flag is cleared.
			String data = this.getBaseContents().getData();
			try {
				JSONArray answersJson = new JSONArray(data);
				// Each element must be an object, but optInt and optString return 0 or "" for
				// missing fields, so an absent field does not stop the loop.
				for(int i=0;i<answersJson.length();i++){
					UserAnswers.UserAnswer userAnswer = new UserAnswers.UserAnswer();
					JSONObject jExpertData = answersJson.getJSONObject(i);
					userAnswer.setId(jExpertData.optInt("id"));
					userAnswer.setQid(jExpertData.optInt("qid"));
					userAnswer.setContent(jExpertData.optString("content"));
					userAnswer.setQaTitle(jExpertData.optString("qa_title"));
					userAnswer.setNickName(jExpertData.optString("nickname"));
					userAnswer.setUserTitle(jExpertData.optString("user_title"));
					userAnswer.setAvatar(jExpertData.optString("avatar"));
					userAnswer.setThreadId(jExpertData.optInt("thread_id"));
					userAnswer.setIsIcon(jExpertData.optInt("is_icon"));
					userAnswer.setViews(jExpertData.optInt("views"));
					userAnswer.setReplies(jExpertData.optInt("replies"));
					// If a later element fails, the answers already added stay in contents while
					// getIsSuccess reports false.
					contents.add(userAnswer);
				}
			} catch (JSONException e) {
				mIsSuccess = false;
			}
		}


	}
}
