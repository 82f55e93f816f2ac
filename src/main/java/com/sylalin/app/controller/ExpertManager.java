/*
 * Wraps the expert-section network calls: each public method builds an Ams request, runs it
 * through AmsSession, parses the returned bytes into the matching response type and reports to a
 * RequestListener. Results reach the listener as a code plus a payload: 0 with contents or a
 * server message on success, 1 with a server message or null on failure. One shared instance owns
 * an in-memory map that some lookups use as a cache keyed by request URL. The paged list calls
 * take the holder from the previous page and return a new holder with old and new entries merged.
 */
package com.sylalin.app.controller;

import android.content.Context;

import com.pellavio.entity.User;
import com.sylalin.ams.AmsRequest;
import com.sylalin.ams.AmsSession;
import com.sylalin.ams.AmsSession.AmsCallback;
import com.sylalin.ams.BangThreadRequest;
import com.sylalin.ams.BangThreadRequest.BangThreadResponse;
import com.sylalin.ams.ExpertAddlaudRequest;
import com.sylalin.ams.ExpertAddlaudRequest.ExpertAddlaudResponse;
import com.sylalin.ams.ExpertApplyRequest;
import com.sylalin.ams.ExpertApplyRequest.ExpertApplyResponse;
import com.sylalin.ams.ExpertBigsortsRequest;
import com.sylalin.ams.ExpertBigsortsRequest.ExpertBigsortResponse;
import com.sylalin.ams.ExpertConsultationRequest;
import com.sylalin.ams.ExpertConsultationRequest.ExpertConsultationResponse;
import com.sylalin.ams.ExpertGethotquestionRequest;
import com.sylalin.ams.ExpertGethotquestionRequest.ExpertGethotquestionResponse;
import com.sylalin.ams.ExpertInfoRequest;
import com.sylalin.ams.ExpertInfoRequest.ExpertInfoResponse;
import com.sylalin.ams.ExpertMainRequest;
import com.sylalin.ams.ExpertMainRequest.ExpertMainResponse;
import com.sylalin.ams.ExpertOrginfoRequest;
import com.sylalin.ams.ExpertOrginfoRequest.ExpertOrginfoResponse;
import com.sylalin.ams.ExpertSmallsortsRequest;
import com.sylalin.ams.ExpertSmallsortsRequest.ExpertSmallsortResponse;
import com.sylalin.ams.UserAddfriendRequest;
import com.sylalin.ams.UserAddfriendRequest.UserAddfriendResponse;
import com.sylalin.ams.UserAnswersRequest;
import com.sylalin.ams.UserAnswersRequest.UserAnswersResponse;
import com.sylalin.ams.UserApplyExpertRequest;
import com.sylalin.ams.UserApplyExpertRequest.UserApplyExpertResponse;
import com.sylalin.ams.UserAvatarRequest;
import com.sylalin.ams.UserAvatarRequest.UserAvatarResponse;
import com.sylalin.app.data.BangThreads;
import com.sylalin.app.data.Entry;
import com.sylalin.app.data.ExpertApplyData;
import com.sylalin.app.data.ExpertBigsort;
import com.sylalin.app.data.ExpertData;
import com.sylalin.app.data.ExpertData.ExpertDatas;
import com.sylalin.app.data.ExpertHotquestions;
import com.sylalin.app.data.ExpertSmallSorts.ExpertSmallSort;
import com.sylalin.app.data.UserAnswers;

import java.util.HashMap;

public class ExpertManager {

	/**
	 * The single shared instance; it is created by getInstance and reset to null by destroy.
	 */
	private static ExpertManager mItemStateManager = null;

	/**
	 * Context handed to every request constructor and to AmsSession.execute; it is fixed when the
	 * instance is first created.
	 */
	private Context mContext;

	/**
	 * Maps a request URL to the parsed contents (or merged list) delivered for it. Entries are
	 * added by the cached lookups and removed only when destroy clears the whole map; nothing here
	 * expires them.
	 */
	private HashMap<String, Object> mCache;

	private ExpertManager(Context context) {
		mContext = context;
		mCache = new HashMap<String, Object>();
	}

	/**
	 * Lazily creates the shared instance. The context is stored only on the first call; later
	 * calls return the existing instance and ignore their argument until destroy resets it.
	 */
	public static ExpertManager getInstance(Context context) {
		if (mItemStateManager == null) {
			mItemStateManager = new ExpertManager(context);
		}
		return mItemStateManager;
	}

	/**
	 * Empties the cache and drops the shared instance, so the next getInstance builds a fresh
	 * manager with whatever context it is then given.
	 */
	public void destroy() {
		mCache.clear();
		mItemStateManager = null;
	}

	/**
	 * Fetches the expert main page with no parameters and no caching; on success the parsed
	 * contents are passed through unchanged.
	 */
	public void getExpertMainRequest(final RequestListener listener) {

		final ExpertMainRequest request = new ExpertMainRequest(mContext);
		request.setData();
		AmsSession.execute(mContext, request, new AmsCallback() {

			@Override
			public void onResult(AmsRequest request, int statusCode,
					final byte[] data) {
				if (listener != null) {
					// No body counts as failure, reported with a null payload.
					if (data == null) {
						listener.onResult(1, null);
						return;
					}
					ExpertMainResponse response = new ExpertMainResponse();
					response.parseFrom(data);
					// The parsed response marks itself unsuccessful, so it is reported as failure
					// with no message.
					if (!response.getIsSuccess()) {
						listener.onResult(1, null);
						return;
					}
					// A base status of 0 is the only success path; any other status forwards the
					// server's message with code 1.
					if (response.getBaseContents().getStatus() == 0) {
						listener.onResult(0,
								response.getContents());
					} else {
						listener.onResult(1, response
								.getBaseContents().getMsg());
					}

				}

			}
		});

	}

	/**
	 * Fetches the contents of one large category, keyed in the cache by request URL. On a cache
	 * hit the listener is called synchronously, before this method returns, with the same object
	 * stored earlier. On a network hit the caller's category is attached to the contents, so the
	 * listener receives it together with the result.
	 */
	public void getExpertBigsortRequest(final ExpertBigsort expertBigsort,
			final RequestListener listener) {
		final ExpertBigsortsRequest request = new ExpertBigsortsRequest(mContext);
		request.setData(expertBigsort.getId());	
		// The key is read only after setData, so it reflects the request as configured for this
		// category id.
		final String cacheKey = request.getUrl();
		if (mCache.containsKey(cacheKey)) {
			listener.onResult(0, mCache.get(cacheKey));
		} else {
			AmsSession.execute(mContext, request, new AmsCallback() {

				@Override
				public void onResult(AmsRequest request, int statusCode,
						final byte[] data) {
					if (listener != null) {
						if (data == null) {
							listener.onResult(1, null);
							return;
						}
						ExpertBigsortResponse response = new ExpertBigsortResponse();
						response.parseFrom(data);
						if (!response.getIsSuccess()) {
							listener.onResult(1, null);
							return;
						}
						if (response.getBaseContents().getStatus() == 0) {
							// Stores the requesting category on the contents; the cached object
							// keeps it, so later cache hits return it already attached.
							response.getContents().setExpertBigsort(expertBigsort);
							if (response.getContents() != null) {
								mCache.put(cacheKey, response.getContents());
							}
							listener.onResult(0,
									response.getContents());
						} else {
							listener.onResult(1, response
									.getBaseContents().getMsg());
						}

					}

				}
			});
		}

	}

	/**
	 * Fetches the consultation data once and then serves it from the cache. Unlike the other
	 * cached lookups, the listener is notified before the result is stored.
	 */
	public void getExpertConsultationRequest(final RequestListener listener) {
		final ExpertConsultationRequest request = new ExpertConsultationRequest(mContext);
		request.setData();
		final String cacheKey = request.getUrl();
		if(mCache.containsKey(cacheKey)) {
			listener.onResult(0, mCache.get(cacheKey));
		} else {
			AmsSession.execute(mContext, request, new AmsCallback() {
				
				@Override
				public void onResult(AmsRequest request, int statusCode,
						final byte[] data) {
					if (listener != null) {
						if (data == null) {
							listener.onResult(1, null);
							return;
						}
						ExpertConsultationResponse response = new ExpertConsultationResponse();
						response.parseFrom(data);
						if (!response.getIsSuccess()) {
							listener.onResult(1, null);
							return;
						}
						if (response.getBaseContents().getStatus() == 0) {
							// Because this call comes before the cache write, a listener that
							// immediately asks again would miss the cache and send a second
							// request.
							listener.onResult(0,
									response.getContents());
							if (response.getContents() != null) {
								mCache.put(cacheKey, response.getContents());
							}
						} else {
							listener.onResult(1, response
									.getBaseContents().getMsg());
						}
						
					}
					
				}
			});
		}
	}

	/**
	 * Loads the next page of a small category and appends it to what the caller already holds. No
	 * cache is used, since each call depends on the page carried by expertDatas.
	 */
	public void getExpertSmallsortRequest(
			final ExpertSmallSort expertSmallSort,
			final ExpertDatas expertDatas,
			final RequestListener listener) {

		final ExpertSmallsortsRequest request = new ExpertSmallsortsRequest(mContext);
		// The page number comes from the caller's holder, so passing the holder returned by the
		// previous call moves through pages in order.
		request.setData(expertSmallSort.getId(), expertDatas.getPage());	
		AmsSession.execute(mContext, request, new AmsCallback() {

			@Override
			public void onResult(AmsRequest request, int statusCode,
					final byte[] data) {
				if (listener != null) {
					if (data == null) {
						listener.onResult(1, null);
						return;
					}
					ExpertSmallsortResponse response = new ExpertSmallsortResponse();
					response.parseFrom(data);
					if (!response.getIsSuccess()) {
						listener.onResult(1, null);
						return;
					}
					if (response.getBaseContents().getStatus() == 0) {
						// A new holder is built, so the caller's expertDatas is left unchanged.
						// For example, a holder at page 2 with 20 entries plus 10 new entries
						// yields page 3 with 30 entries, old ones first.
						ExpertDatas contents = new ExpertDatas();
						contents.setPage(expertDatas.getPage() + 1);
						for(Entry entry : expertDatas.getEntries()) {
							contents.add(entry);
						}
						for(Entry entry : response.getContents().getEntries()) {
							contents.add(entry);
						}
						listener.onResult(0,
								contents);
					} else {
						listener.onResult(1, response
								.getBaseContents().getMsg());
					}

				}

			}
		});

	}
	
	/**
	 * Fetches an organisation's details for the expert's org id, cached by request URL. Repeated
	 * calls for the same organisation are answered synchronously from the map.
	 */
	public void getExpertOrginfoRequest(final ExpertData expertData, final RequestListener listener) {
		
		final ExpertOrginfoRequest request = new ExpertOrginfoRequest(mContext);
		request.setData(expertData.getOrgId());
		final String cacheKey = request.getUrl();
		if (mCache.containsKey(cacheKey)) {
			listener.onResult(0, mCache.get(cacheKey));
		} else {
			AmsSession.execute(mContext, request, new AmsCallback() {

				@Override
				public void onResult(AmsRequest request, int statusCode,
						final byte[] data) {
					if (listener != null) {
						if (data == null) {
							listener.onResult(1, null);
							return;
						}
						ExpertOrginfoResponse response = new ExpertOrginfoResponse();
						response.parseFrom(data);
						if (!response.getIsSuccess()) {
							listener.onResult(1, null);
							return;
						}
						if (response.getBaseContents().getStatus() == 0) {
							if (response.getContents() != null) {
								mCache.put(cacheKey, response.getContents());
							}
							listener.onResult(0,
									response.getContents());
							
						} else {
							listener.onResult(1, response
									.getBaseContents().getMsg());
						}

					}

				}
			});
		}

	}

	/**
	 * Fetches an expert's profile without caching and stamps the requested user id onto the
	 * contents, so the result carries the id it was fetched for.
	 */
	public void getExpertInfoRequest(final User user, final RequestListener listener) {

		final ExpertInfoRequest request = new ExpertInfoRequest(mContext);
		request.setData(user.userid);
		AmsSession.execute(mContext, request, new AmsCallback() {

			@Override
			public void onResult(AmsRequest request, int statusCode,
					final byte[] data) {
				if (listener != null) {
					if (data == null) {
						listener.onResult(1, null);
						return;
					}
					ExpertInfoResponse response = new ExpertInfoResponse();
					response.parseFrom(data);
					if (!response.getIsSuccess()) {
						listener.onResult(1, null);
						return;
					}
					if (response.getBaseContents().getStatus() == 0) {
						response.getContents().setUserId(user.userid);
						listener.onResult(0,
								response.getContents());
					} else {
						listener.onResult(1, response
								.getBaseContents().getMsg());
					}

				}

			}
		});

	}

	/**
	 * Submits an expert application from the four given fields. Success needs a base status of 0
	 * and an inner contents status of 0. Both outcomes of the inner check deliver the contents'
	 * message, with code 0 or 1 accordingly.
	 */
	public void postUserApplyExpertRequest(final String mobile,
			final String realname, final String intro, final String picurl,
			final RequestListener listener) {

		final UserApplyExpertRequest request = new UserApplyExpertRequest(mContext);
		request.setData(mobile, realname, intro, picurl);
		AmsSession.execute(mContext, request, new AmsCallback() {

			@Override
			public void onResult(AmsRequest request, int statusCode,
					final byte[] data) {
				if (listener != null) {
					if (data == null) {
						listener.onResult(1, null);
						return;
					}
					UserApplyExpertResponse response = new UserApplyExpertResponse();
					response.parseFrom(data);
					if (!response.getIsSuccess()) {
						listener.onResult(1, null);
						return;
					}
					if (response.getBaseContents().getStatus() == 0) {
						// Second-level status inside the contents: the envelope can succeed while
						// the operation itself is refused.
						if (response.getContents().getStatus() == 0) {
							listener.onResult(0,
									response.getContents().getMsg());
						} else {
							listener.onResult(1,
									response.getContents().getMsg());
						}
					} else {
						listener.onResult(1, response
								.getBaseContents().getMsg());
					}

				}

			}
		});

	}

	/**
	 * Loads a page of hot questions. A null holder means the first page, with offset 0. Otherwise
	 * the holder's offset id continues from where it stopped, and the result merges the earlier
	 * entries with the new ones.
	 */
	public void getExpertHotquestionRequest(
			final ExpertHotquestions expertHotquestions,
			final RequestListener listener) {

		final ExpertGethotquestionRequest request = new ExpertGethotquestionRequest(
				mContext);
		if (expertHotquestions == null) {
			request.setData(0);
		} else {
			request.setData(expertHotquestions.getOffSetId());
		}
		AmsSession.execute(mContext, request, new AmsCallback() {

			@Override
			public void onResult(AmsRequest request, int statusCode,
					final byte[] data) {
				if (listener != null) {
					if (data == null) {
						listener.onResult(1, null);
						return;
					}
					ExpertGethotquestionResponse response = new ExpertGethotquestionResponse();
					response.parseFrom(data);
					if (!response.getIsSuccess()) {
						listener.onResult(1, null);
						return;
					}
					if (response.getBaseContents().getStatus() == 0) {
						// A fresh holder receives the caller's entries first and then the new
						// page's entries, preserving display order; the caller's object is not
						// modified.
						ExpertHotquestions expertHotquestions2 = new ExpertHotquestions();
						if (expertHotquestions != null) {
							for (Entry entry : expertHotquestions.getEntries()) {
								expertHotquestions2.add(entry);
							}
						}
						for (Entry entry : response.getContents()
								.getEntries()) {
							expertHotquestions2.add(entry);
						}
						listener.onResult(0,
								expertHotquestions2);
					} else {
						listener.onResult(1, response
								.getBaseContents().getMsg());
					}

				}

			}
		});

	}

	/**
	 * Loads an expert's answers page by page, in the same way as hot questions: a null src starts
	 * at offset 0, and a non-null src supplies the offset and the entries to keep in front of the
	 * new ones.
	 */
	public void getUserAnswersRequest(final UserAnswers src,
			final ExpertData expertData, final RequestListener listener) {

		final UserAnswersRequest request = new UserAnswersRequest(mContext);
		if (src == null) {
			request.setData(0, expertData.getUserId());
		} else {
			request.setData(src.getOffSetId(), expertData.getUserId());
		}
		AmsSession.execute(mContext, request, new AmsCallback() {

			@Override
			public void onResult(AmsRequest request, int statusCode,
					final byte[] data) {
				if (listener != null) {
					if (data == null) {
						listener.onResult(1, null);
						return;
					}
					UserAnswersResponse response = new UserAnswersResponse();
					response.parseFrom(data);
					if (!response.getIsSuccess()) {
						listener.onResult(1, null);
						return;
					}
					if (response.getBaseContents().getStatus() == 0) {
						UserAnswers userAnswers = new UserAnswers();
						if (src != null) {
							for (Entry entry : src.getEntries()) {
								userAnswers.add(entry);
							}
						}
						for (Entry entry : response.getContents().getEntries()) {
							userAnswers.add(entry);
						}
						listener.onResult(0,
								userAnswers);
					} else {
						listener.onResult(1, response
								.getBaseContents().getMsg());
					}

				}

			}
		});

	}
	/**
	 * Sends a praise for the given expert's user id. Like the other action calls, it reports the
	 * contents' message with code 0 or 1 depending on the inner status, after the base status has
	 * passed.
	 */
	public void getExpertAddlaudRequest(final ExpertData expert,
			final RequestListener listener) {

		final ExpertAddlaudRequest request = new ExpertAddlaudRequest(mContext);
		request.setData(expert.getUserId());
		AmsSession.execute(mContext, request, new AmsCallback() {

			@Override
			public void onResult(AmsRequest request, int statusCode,
					final byte[] data) {
				if (listener != null) {
					if (data == null) {
						listener.onResult(1, null);
						return;
					}
					ExpertAddlaudResponse response = new ExpertAddlaudResponse();
					response.parseFrom(data);
					if (!response.getIsSuccess()) {
						listener.onResult(1, null);
						return;
					}
					if (response.getBaseContents().getStatus() == 0) {
						if (response.getContents().getStatus() == 0) {
							listener.onResult(0,
									response.getContents().getMsg());
						} else {
							listener.onResult(1,
									response.getContents().getMsg());
						}
					} else {
						listener.onResult(1, response
								.getBaseContents().getMsg());
					}
					
				}
				
			}
		});
		
	}
	
	/**
	 * Sends a friend request to the given expert's user id, using the same two-level status check
	 * and message payload as the praise call.
	 */
	public void getUserAddfriendRequest(final ExpertData expert,
			final RequestListener listener) {
		
		final UserAddfriendRequest request = new UserAddfriendRequest(mContext);
		request.setData(expert.getUserId());
		AmsSession.execute(mContext, request, new AmsCallback() {
			
			@Override
			public void onResult(AmsRequest request, int statusCode,
					final byte[] data) {
				if (listener != null) {
					if (data == null) {
						listener.onResult(1, null);
						return;
					}
					UserAddfriendResponse response = new UserAddfriendResponse();
					response.parseFrom(data);
					if (!response.getIsSuccess()) {
						listener.onResult(1, null);
						return;
					}
					if (response.getBaseContents().getStatus() == 0) {
						if (response.getContents().getStatus() == 0) {
							listener.onResult(0,
									response.getContents().getMsg());
						} else {
							listener.onResult(1,
									response.getContents().getMsg());
						}
					} else {
						listener.onResult(1, response
								.getBaseContents().getMsg());
					}
					
				}
				
			}
		});
		
	}
	
	/**
	 * Loads an expert's threads page by page, with src null meaning offset 0. Results are cached
	 * by URL, which is read after setData so it reflects this expert and offset. The cached value
	 * is the merged list, so repeating a call with the same expert and offset returns that earlier
	 * merged list synchronously.
	 */
	public void getBangThreadsRequest(final ExpertData expert, final BangThreads src,
			final RequestListener listener) {
		
		final BangThreadRequest request = new BangThreadRequest(mContext);
		if(src == null) {
			request.setData(expert.getUserId(), 0);
		} else {
			request.setData(expert.getUserId(), src.getOffSetId());
		}
		final String cacheKey = request.getUrl();
		if (mCache.containsKey(cacheKey)) {
			listener.onResult(0, mCache.get(cacheKey));
		} else {
			AmsSession.execute(mContext, request, new AmsCallback() {

				@Override
				public void onResult(AmsRequest request, int statusCode,
						final byte[] data) {
					if (listener != null) {
						if (data == null) {
							listener.onResult(1, null);
							return;
						}
						BangThreadResponse response = new BangThreadResponse();
						response.parseFrom(data);
						if (!response.getIsSuccess()) {
							listener.onResult(1, null);
							return;
						}
						if (response.getBaseContents().getStatus() == 0) {
							// The merged list holds src's entries followed by this page's entries;
							// it is the object both cached and delivered.
							BangThreads bangThreads = new BangThreads();
							if (src != null) {
								for (Entry entry : src.getEntries()) {
									bangThreads.add(entry);
								}
							}
							for (Entry entry : response.getContents()
									.getEntries()) {
								bangThreads.add(entry);
							}
							if (bangThreads != null) {
								mCache.put(cacheKey, bangThreads);
							}
							listener.onResult(0,
									bangThreads);
						} else {
							listener.onResult(1, response
									.getBaseContents().getMsg());
						}

					}

				}
			});
		}		
		
	}

	public void isExpertRequest(String userid, final RequestListener listener) {
	}

	/**
	 * Uploads an avatar file for a user id. The outcome depends only on the contents' status
	 * string: "success" delivers the returned id with code 0, anything else delivers the contents'
	 * message with code 1. No base-envelope status is checked here.
	 */
	public void getExpertAvatarRequest(String userid, String filePath,
			final RequestListener listener) {

		final UserAvatarRequest request = new UserAvatarRequest(mContext);
		request.setData(userid, filePath);
		AmsSession.execute(mContext, request, new AmsCallback() {

			@Override
			public void onResult(AmsRequest request, int statusCode,
					final byte[] data) {
				if (listener != null) {
					if (data == null) {
						listener.onResult(1, null);
						return;
					}
					UserAvatarResponse response = new UserAvatarResponse();
					response.parseFrom(data);
					if (!response.getIsSuccess()) {
						listener.onResult(1, null);
						return;
					}

					if (response.getContents().getStatus().equals("success")) {
						listener.onResult(0,
								response.getContents().getId());
					} else {
						listener.onResult(1, response.getContents()
								.getMsg());
					}

				}

			}
		});

	}

	/**
	 * Submits the prepared application data. Only the contents' status decides the outcome, with 0
	 * meaning success, and the contents' message is the payload either way.
	 */
	public void getExpertApplyRequest(final ExpertApplyData expert,
			final RequestListener listener) {

		final ExpertApplyRequest request = new ExpertApplyRequest(mContext);
		request.setData(expert);
		AmsSession.execute(mContext, request, new AmsCallback() {

			@Override
			public void onResult(AmsRequest request, int statusCode,
					final byte[] data) {
				if (listener != null) {
					if (data == null) {
						listener.onResult(1, null);
						return;
					}
					ExpertApplyResponse response = new ExpertApplyResponse();
					response.parseFrom(data);
					if (!response.getIsSuccess()) {
						listener.onResult(1, null);
						return;
					}

					if (response.getContents().getStatus() == 0) {
						listener.onResult(0, response.getContents().getMsg());
					} else {
						listener.onResult(1, response.getContents()
								.getMsg());
					}

				}

			}
		});

	}
}
