/*
 * Builds a call to a server-side action from a class name, a method name and arguments. It sends
 * the call on a new background thread through the client from HttpClientFactory and delivers the
 * outcome to listener callbacks on the main thread. Callers set the target (host, port, context
 * path and prefix, or a full url), optional form fields, files and listeners before calling
 * invoke, invokeForString or invokeForStream. Each of those checks reachability, resets the retry
 * counter, runs _invoke on the worker thread, and posts a Message whose what code selects the
 * handler branch. _invoke picks GET or POST, encodes fields, files and arguments, and retries
 * failed requests recursively.
 */
package com.zenvovex.http;

import android.content.Context;
import android.os.Handler;
import android.os.Message;
import android.widget.Toast;

import com.zenvovex.android.FSRToast;
import com.zenvovex.android.Logger;
import com.zenvovex.android.UIApplication;
import com.zenvovex.http.entity.FileEntity;
import com.zenvovex.http.entity.FormEntity;
import com.zenvovex.http.entity.FormField;
import com.zenvovex.security.LoginManager;
import com.zenvovex.util.StringUtils;
import com.google.gson.Gson;
import com.google.gson.JsonSyntaxException;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

/**
 * 异步调用器
 *
 */
public class ActionInvoker {

	/**
	 * 默认编码
	 */
	private static final String DEFAULT_CHARSET = "UTF-8";

	/**
	 * 最大错误重试次数
	 */
	private static final int RETRY_MAX = 5;

	/**
	 * Application context taken from UIApplication at construction; it supplies the main looper in
	 * invokeForString and invokeForStream and the context for the login-failure toast.
	 */
	private Context context;

	/**
	 * Failed attempts in the current call. Each worker thread resets it to 0 and _invoke
	 * increments it on every HttpClientException, so concurrent calls on one instance share the
	 * same counter.
	 */
	private int errorCount = 0;

	private String host;

	private Integer port;

	private String contextPath;

	private String actionPrefix;

	private String actionClass;

	/**
	 * When set, this replaces the host/port/path scheme, and the method is appended as a query
	 * parameter.
	 */
	private String url;

	private String cookie;

	/**
	 * Created lazily by addField; null means no fields, which together with null files and no args
	 * makes _invoke send a GET.
	 */
	private List<FormField> formFields;

	/**
	 * Created lazily by addFile; any non-null list switches the POST body to multipart.
	 */
	private List<File> files;

	/**
	 * When true, the action URL is logged, and in invoke the raw response text is logged too.
	 */
	private boolean debuggable;

	private OnTextListener onTextListener;

	private OnStreamListener onStreamListener;

	private OnResultListener onResultListener;

	private OnErrorListener onErrorListener;

	private OnFinishListener onFinishListener;

	private OnProgressListener onProgressListener;

	private OnNetErrorListener onNetErrorListener;

	/**
	 * Only the action class is set here; host, contextPath and actionPrefix stay null until set,
	 * and a null part is concatenated into the URL as the text "null".
	 */
	public ActionInvoker(String actionClass) {
		this.actionClass = actionClass;
		this.context = UIApplication.getInstance();
	}

	public List<FormField> getFormFields() {
		return formFields;
	}

	public void setFormFields(List<FormField> formFields) {
		this.formFields = formFields;
	}

	/**
	 * 增加表单元素
	 * 
	 * @param formField
	 */
	public void addField(FormField formField) {
		// Lazy creation keeps formFields null until the first field, which is what lets _invoke
		// choose GET.
		if (formFields == null) {
			formFields = new ArrayList<FormField>();
		}
		formFields.add(formField);
	}

	/**
	 * 增加表单元素
	 * 
	 * @param name
	 * @param value
	 */
	@SuppressWarnings("WeakerAccess")
	public void addField(String name, Object value) {
		this.addField(new FormField(name, value));
	}

	/**
	 * 增加表单元素集合
	 * 
	 * @param obj
	 */
	@SuppressWarnings("unchecked")
	public void addFieldSet(Object obj) {
		// Only a Map is read; anything else, null included, is ignored. Each entry becomes one
		// field through addField, in the map's iteration order.
		if (obj instanceof Map) {
			Map<String, Object> map = (Map<String, Object>) obj;
			Iterator<String> iterator = map.keySet().iterator();
			while (iterator.hasNext()) {
				String key = iterator.next();
				this.addField(key, map.get(key));
			}
		}
	}

	/**
	 * 增加文件内容
	 * 
	 * @param file
	 */
	public void addFile(File file) {
		if (files == null) {
			files = new ArrayList<File>();
		}
		files.add(file);
	}

	public boolean isDebuggable() {
		return debuggable;
	}

	public void setDebuggable(boolean debuggable) {
		this.debuggable = debuggable;
	}

	public String getHost() {
		return host;
	}

	public void setHost(String host) {
		this.host = host;
	}

	public Integer getPort() {
		return port;
	}

	public void setPort(Integer port) {
		this.port = port;
	}

	public String getContextPath() {
		return contextPath;
	}

	public void setContextPath(String contextPath) {
		this.contextPath = contextPath;
	}

	public String getActionClass() {
		return actionClass;
	}

	public void setActionClass(String actionClass) {
		this.actionClass = actionClass;
	}

	public String getActionPrefix() {
		return actionPrefix;
	}

	public void setActionPrefix(String actionPrefix) {
		this.actionPrefix = actionPrefix;
	}

	public String getUrl() {
		return url;
	}

	public void setUrl(String url) {
		this.url = url;
	}

	public void setOnTextListener(OnTextListener onTextListener) {
		this.onTextListener = onTextListener;
	}

	public void setOnStreamListener(OnStreamListener onStreamListener) {
		this.onStreamListener = onStreamListener;
	}

	public void setOnResultListener(OnResultListener onResultListener) {
		this.onResultListener = onResultListener;
	}

	public void setOnErrorListener(OnErrorListener onErrorListener) {
		this.onErrorListener = onErrorListener;
	}

	public void setOnFinishListener(OnFinishListener onFinishListener) {
		this.onFinishListener = onFinishListener;
	}

	public void setOnProgressListener(OnProgressListener onProgressListener) {
		this.onProgressListener = onProgressListener;
	}

	public void setOnNetErrorListener(OnNetErrorListener onNetErrorListener) {
		this.onNetErrorListener = onNetErrorListener;
	}

	/**
	 * Parses the response text as JSON into an ActionResult and passes it to onResultListener.
	 * When extra holds error "LOGIN_SESSION_ERROR", the login is restored instead, and if that
	 * succeeds the same method and args are invoked again. onFinishListener runs on every pass
	 * through the handler, including the pass that triggered re-login.
	 */
	public void invoke(final String method, final Object... args) {
		// When unreachable, nothing is sent: onFinish and then onNetError run synchronously on the
		// caller's thread, in that order.
		if (UIApplication.getInstance().isReachable()) {
			// 开启请求线程
			new Thread(new Runnable() {
				@Override
				public void run() {
					Message msg = new Message();
					try {
						// Reset per call so each invocation gets the full retry budget of _invoke.
						errorCount = 0;
						// 获取结果
						HttpResponse res = _invoke(method, args);
						String result = res.getText();

						if (debuggable) {
							Logger.info(result);
						}

						// Gson returns null for empty text; the RESULT branch then skips
						// onResultListener but still calls onFinish.
						ActionResult actionResult = new Gson().fromJson(result, ActionResult.class);

						msg.what = ActionResultStatus.RESULT;
						msg.obj = actionResult;
					} catch (FileNotFoundException e) {
						msg.what = ActionResultStatus.ERROR;
						msg.obj = e;
						Logger.error(e);
					} catch (ActionException e) {
						msg.what = ActionResultStatus.ERROR;
						msg.obj = e;
						Logger.error(e);
					} catch (JsonSyntaxException e) {
						msg.what = ActionResultStatus.ERROR;
						msg.obj = e;
						Logger.error(e);
					} catch (IOException e) {
						msg.what = ActionResultStatus.ERROR;
						msg.obj = e;
						Logger.error(e);
					}
					// The Handler is bound to the main looper, so handleMessage and every listener
					// called from it run on the UI thread, not on this worker.
					new Handler(UIApplication.getInstance().getMainLooper()) {
						@Override
						public void handleMessage(Message msg) {
							switch (msg.what) {
							case ActionResultStatus.ERROR:
								HttpClientFactory.close();
								Logger.info("网络请求错误");
								if (onErrorListener != null) {
									// Each catch above stores an Exception in obj, so this cast
									// holds for the ERROR code.
									onErrorListener.onError((Exception) msg.obj);
								}
								break;
							case ActionResultStatus.RESULT:
								if (msg.obj != null) {
									HttpClientFactory.close();
									ActionResult result = (ActionResult) msg.obj;
									boolean success = true;
									if (result.getExtra() != null) {
										Map<String, Object> extra = result.getExtra();
										if (extra.containsKey("error")) {
											// A session error suppresses onResultListener for this
											// response; the repeated invoke delivers its own
											// result instead.
											if ("LOGIN_SESSION_ERROR".equals(extra.get("error"))) {
												// 会话失效，进行登录态恢复
												success = false;
												UIApplication.getInstance().restoreLogin(
														new LoginManager.OnLoginResultListener() {
															@Override
															public void onLoginResult(ActionResult result) {
																if (result.isSuccess()) {
																	Logger.info("正在重新执行...");
																	// Re-runs the whole call with the original method
																	// and args, which re-checks reachability and resets
																	// errorCount.
																	invoke(method, args);
																} else {
																	if (context != null) {
																		FSRToast.makeText(
																				context,
																				"用户帐号存在问题，无法恢复登录",
																				Toast.LENGTH_SHORT).show();
																	}
																}
															}
														});
											}
										}
									}

									if (onResultListener != null && success) {
										onResultListener.onResult(result);
									}
								}
								break;
							default:
								HttpClientFactory.close();
								Logger.info("未知返回结果");
								break;
							}

							if (onFinishListener != null) {
								onFinishListener.onFinish();
							}
						}

					}.sendMessage(msg);
				}
			}).start();
		} else {
			if (onFinishListener != null) {
				onFinishListener.onFinish();
			}
			if (onNetErrorListener != null) {
				onNetErrorListener.onNetError();
			}
		}
	}

	/**
	 * Same flow as invoke, but the raw response text goes to onTextListener without JSON parsing
	 * or session recovery.
	 */
	public void invokeForString(final String method, final Object... args) {
		if (UIApplication.getInstance().isReachable()) {
			// 开启请求线程
			new Thread(new Runnable() {
				@Override
				public void run() {
					Message msg = new Message();
					try {
						errorCount = 0;
						// 获取结果
						HttpResponse res = _invoke(method, args);
						String result = res.getText();

						msg.what = ActionResultStatus.TEXT;
						msg.obj = result;
					} catch (ActionException e) {
						msg.obj = e;
						msg.what = ActionResultStatus.ERROR;
						Logger.error(e);
					} catch (IOException e) {
						msg.obj = e;
						msg.what = ActionResultStatus.ERROR;
						Logger.error(e);
					}
					// Bound to the main looper of the stored context, so these callbacks also run
					// on the UI thread.
					new Handler(context.getMainLooper()) {
						@Override
						public void handleMessage(Message msg) {
							switch (msg.what) {
							case ActionResultStatus.ERROR:
								HttpClientFactory.close();
								Logger.info("网络请求错误");
								if (onErrorListener != null) {
									onErrorListener.onError((Exception) msg.obj);
								}
								break;
							case ActionResultStatus.TEXT:
								HttpClientFactory.close();
								if (onTextListener != null && msg.obj != null) {
									onTextListener.onResult((String) msg.obj);
								}
								break;
							default:
								HttpClientFactory.close();
								Logger.info("未知返回结果");
								break;
							}

							if (onFinishListener != null) {
								onFinishListener.onFinish();
							}
						}

					}.sendMessage(msg);
				}
			}).start();
		} else {
			if (onFinishListener != null) {
				onFinishListener.onFinish();
			}
			if (onNetErrorListener != null) {
				onNetErrorListener.onNetError();
			}
		}
	}

	/**
	 * Hands the response InputStream to onStreamListener. The stream is obtained on the worker
	 * thread and consumed by the listener on the main thread.
	 */
	public void invokeForStream(final String method, final Object... args) {
		if (UIApplication.getInstance().isReachable()) {
			// 开启请求线程
			new Thread(new Runnable() {
				@Override
				public void run() {
					Message msg = new Message();
					try {
						errorCount = 0;
						// 获取结果
						HttpResponse res = _invoke(method, args);

						InputStream result = res.getInputStream();

						msg.what = ActionResultStatus.STREAM;
						msg.obj = result;
					} catch (ActionException e) {
						msg.obj = e;
						msg.what = ActionResultStatus.ERROR;
						Logger.error(e);
					}
					new Handler(context.getMainLooper()) {
						@Override
						public void handleMessage(Message msg) {
							switch (msg.what) {
							case ActionResultStatus.ERROR:
								HttpClientFactory.close();
								Logger.info("网络请求错误");
								if (onErrorListener != null) {
									onErrorListener.onError((Exception) msg.obj);
								}
								break;
							// Unlike the ERROR and default branches, this one does not call
							// HttpClientFactory.close() before handing over the stream.
							case ActionResultStatus.STREAM:
								if (onStreamListener != null && msg.obj != null) {
									onStreamListener.onResult((InputStream) msg.obj);
								}
								break;
							default:
								HttpClientFactory.close();
								Logger.info("未知返回结果");
								break;
							}

							if (onFinishListener != null) {
								onFinishListener.onFinish();
							}
						}

					}.sendMessage(msg);
				}
			}).start();
		} else {
			if (onFinishListener != null) {
				onFinishListener.onFinish();
			}
			if (onNetErrorListener != null) {
				onNetErrorListener.onNetError();
			}
		}
	}

	/**
	 * 执行Action请求，失败时重试
	 * 
	 * @param method
	 * @param args
	 * 
	 * @return
	 */
	private HttpResponse _invoke(String method, Object... args) throws ActionException {
		// Without url, the address is host[:port] + contextPath + actionPrefix + "/" + actionClass
		// + "/" + method, and the port is left out when it is null or 80. For example, port 8080,
		// contextPath "/app", actionPrefix "/act", actionClass "User" and method "load" give host
		// + ":8080/app/act/User/load".
		HttpRequest request;
		String actionUrl;
		HttpClient httpClient = HttpClientFactory.getHttpClient();
		if (url == null) {
			if (port == null || port == 80) {
				actionUrl = "http://" + host + contextPath + actionPrefix + "/" + actionClass + "/" + method;
			} else {
				actionUrl = "http://" + host + ":" + port + contextPath + actionPrefix + "/" + actionClass + "/"
						+ method;
			}
		} else {
			if (method != null) {
				// A url that already has a query gets "&method=", so "/svc?x=1" becomes
				// "/svc?x=1&method=load". A "?" at index 0 counts as no query.
				if (url.indexOf("?") > 0) {
					actionUrl = url + "&method=" + method;
				} else {
					actionUrl = url + "?method=" + method;
				}
			} else {
				actionUrl = url;
			}
		}

		if (debuggable) {
			Logger.info("action url -> " + actionUrl);
		}

		// GET only when there are no fields, no files and no args; any one of them forces a POST.
		if (formFields == null && files == null && args.length <= 0) {
			// GET
			request = new HttpGet(actionUrl);
		} else {
			// POST
			HttpPost post = new HttpPost(actionUrl);

			// Without files the body is a URL-encoded form whose values are trimmed to empty
			// strings, and an "arguments" field is always added, even when args is empty.
			if (files == null) {
				FormEntity entity = new FormEntity();
				if (formFields != null) {
					for (FormField field : formFields) {
						entity.addField(field.getName(), StringUtils.trimToEmpty(field.getValue()));
					}
				}

				String arguments = ActionArgUtils.mergeArgs(args);

				entity.addField("arguments", arguments);
				post.setEntity(entity);
			} else {
				try {
					FileEntity fe = new FileEntity();
					for (File file : files) {
						fe.addFile(file);
					}
					if (formFields != null) {
						for (FormField field : formFields) {
							fe.addField(field);
						}
					}
					// In multipart mode, "arguments" is added only when there are args.
					if (args.length > 0) {
						String arguments = ActionArgUtils.mergeArgs(args);
						fe.addField("arguments", arguments);
					}
					post.setEntity(fe);
				} catch (FileNotFoundException e) {
					// A missing file becomes an ActionException at once, without any retry.
					throw new ActionException(e);
				}
			}
			request = post;
		}
		request.addHeader("Accept", "application/json");
		try {
			// HttpClient calls progress(sent, total), and this adapter passes them on swapped into
			// progress(totalBytes, sended), so each value lands in the parameter with its meaning.
			if (onProgressListener != null) {
				httpClient.addRequestListener(new HttpRequestEventListener() {
					@Override
					public void progress(long position, long length) {
						onProgressListener.progress(length, position);
					}

					@Override
					public void completed() {
					}
				});
			}
			return httpClient.execute(request);
		} catch (HttpClientException e) {
			// Recursive retry: errorCount reaches 1 to 5 on the first five failures, and each of
			// those retries if the network is reachable. A sixth failure, or any failure while
			// unreachable, throws, so one call makes at most six attempts.
			errorCount++;
			if (errorCount <= RETRY_MAX) {
				Logger.info("ASYN AI -> 网络请求失败，正在进行第" + errorCount + "次重试...");
				if (UIApplication.getInstance().isReachable()) {
					return _invoke(method, args);
				}
			}
			throw new ActionException(e);
		}
	}

	public String getCookie() {
		return cookie;
	}

	public static interface OnTextListener {
		void onResult(String result);
	}

	public static interface OnStreamListener {
		void onResult(InputStream stream);
	}

	public static interface OnResultListener {
		void onResult(ActionResult result);
	}

	public static interface OnErrorListener {
		void onError(Exception e);
	}

	public static interface OnFinishListener {
		void onFinish();
	}

	public static interface OnProgressListener {
		/**
		 * Receives the total byte count first, then the bytes sent so far.
		 */
		void progress(long totalBytes, long sended);
	}

	public static interface OnNetErrorListener {
		void onNetError();
	}

}
