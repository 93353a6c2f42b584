package net.zenradex.smarthome.network;

import android.app.ProgressDialog;
import android.os.Handler;
import android.os.Looper;

import com.google.gson.Gson;

import java.io.IOException;
import java.io.PrintWriter;
import java.io.UnsupportedEncodingException;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;
import java.util.HashMap;
import java.util.Map;
import java.util.UUID;
import java.util.concurrent.TimeUnit;

import net.zenradex.smarthome.R;
import net.zenradex.smarthome.activity.BaseActivity;
import net.zenradex.smarthome.bean.SnbAppContext;
import net.zenradex.smarthome.netcheck.CloudHostFinder;
import net.zenradex.smarthome.network.impl.OnNetListener;
import net.zenradex.smarthome.util.HttpClientUtils;
import net.zenradex.smarthome.util.MD5Utils;
import net.zenradex.smarthome.vo.ActionType;
import net.zenradex.smarthome.vo.Device;
import net.zenradex.smarthome.vo.ExceptionalDayBean;
import net.zenradex.smarthome.vo.FamilyServerInfo;
import net.zenradex.smarthome.vo.SceneVo;

import okhttp3.Call;
import okhttp3.FormBody;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;

public class NetManager extends HttpAddress {

    /**
     * Suffix that oldSign appends before hashing. buildUrl never uses it; its signatures take
     * their key from SnbAppContext.key_v1 or from an explicit key argument.
     */
    public static final String OLD_KEY = "OLD_SIGN_KEY_PLACEHOLDER";
	/**
	 * The single shared object. It is created by the first getInstance call and returned by every
	 * later call.
	 */
	private static NetManager instance;
    public static boolean needRefreshDevicelist;

	/**
	 * Tied to the main looper, so each Runnable posted here runs on the UI thread. This is how
	 * results from the worker threads reach listeners that may update views.
	 */
	private Handler mHandler = new Handler(Looper.getMainLooper());
    BgmApi bgmApi;

    /**
     * Creates the BgmApi on first use and returns the same object on later calls.
     */
    public BgmApi getBgmApi() {
        if (bgmApi == null) bgmApi = new BgmApi();
        return bgmApi;
    }
	/**
	 * Private, so outside code can only reach the object through getInstance.
	 */
	private NetManager() {
	}

	/**
	 * Lazily creates the shared object. All per-request state is local to each call, so the object
	 * itself carries only the handler and the BgmApi.
	 */
	public static NetManager getInstance() {
		if (instance == null) instance = new NetManager();
		return instance;
	}

    /**
     * Signs with the current SnbAppContext host, port, key_v1 and id, read at call time. If the
     * context changes, the next request goes to the new server with the new credentials. It always
     * uses sign type 2.
     */
    private String buildUrl(String url) {
        SnbAppContext.id.equals("53534230AEA4D71C34");
        SnbAppContext.id.equals("90803C1DD54D3D1C");
        String host = SnbAppContext.host;
        String port = SnbAppContext.port+"";
        String key = SnbAppContext.key_v1;
        return buildUrl(url, SnbAppContext.id, host, port, key, 2);
    }
    /**
     * Concatenates in the order key, serverId, token before hashing. For key "k", serverId "s" and
     * token "t" the input is "kst", so changing the order would produce a different hash.
     */
    public String sign(String key, String serverId, String token) {
        return MD5Utils.md5(key + serverId + token);
    }

    /**
     * Builds the full request URL from base, path, api flag, sign, token, server id, app type and
     * mobile id, in that order. Parameters that a caller appends to the returned string land after
     * mobileId.
     */
    private String buildUrl(String url, String serverId, String host, String port, String key, int signType) {
		// A fresh random token per call makes every built URL different, even for the same path.
		// The token is sent next to the sign that was computed from it.
		String token = UUID.randomUUID().toString();
		StringBuffer sb = new StringBuffer("http://" + host + ":" + port);
		sb.append(url);
		// Paths in this class normally end in "?", so the flag is added as "&api=true". For
		// example "/scene/list.dhtml?" becomes "/scene/list.dhtml?&api=true". A path with no "?"
		// gets "?api=true" so the query still starts correctly.
		if (sb.indexOf("?") == -1) {
			sb.append("?api=true");
		} else {
			sb.append("&api=true");
		}
        // Any signType other than 2 hashes token followed by key, without the server id. Every
        // caller in this class passes 2, so requests go through sign(key, serverId, token).
        if (signType != 2) {// old sign
            sb.append("&sign=" + MD5Utils.md5(token + key));
        } else {
            sb.append("&sign=" + sign(key, serverId, token));
        }
		// The token travels in the same query as the sign derived from it. mobileId is taken from
		// SnbAppContext.imei, even when host, key and serverId were passed in explicitly.
		return sb.append("&token=" + token)
				.append("&serverId=" + serverId)
				.append("&appType=Android")
				.append("&mobileId=" + SnbAppContext.imei)
				.toString();
	}

    /**
     * Empty strings for host, port, key and serverId make the private overload choose the
     * SnbAppContext-based buildUrl.
     */
    public void requestGet(OnNetListener listener, String url) {
        requestGet(listener, url, "", "", "", "");
    }
    /**
     * Shared GET helper for many public methods. The listener may be null: each post is skipped
     * then, so checkGroup and syncASRCommands can send fire-and-forget requests.
     */
    private void requestGet(final OnNetListener listener,
                            final String url,
                            final String host,
                            final String port,
                            final String key,
                            final String serverId) {
        new Thread(new Runnable() {
            @Override
            public void run() {
                // An empty host selects the context values. Any other host uses the explicit port,
                // key and serverId, which is how the enterprise and scheduler overloads reach a
                // chosen server.
                String requestUrl = host.equals("") ? buildUrl(url) :
                        buildUrl(url, serverId, host, port, key, 2);
                URL url;

                try {
                    url = new URL(requestUrl);
                    OkHttpClient client = new OkHttpClient();
                    Request request = new Request.Builder()
                            .url(url)
                            .build();
                    // execute is synchronous, which is why the whole request sits inside its own
                    // Thread and never blocks the caller.
                    Response response = client.newCall(request).execute();
                    if (response.isSuccessful()) {
                        // The body is read here on the worker thread and captured as a final
                        // String. The posted Runnable then only hands over text and does no I/O on
                        // the main thread.
                        final String finalResult = response.body().string();
                        if (listener != null){
                            mHandler.post(new Runnable() {
                                @Override
                                public void run() {
                                    listener.onSuccess(finalResult);
                                }
                            });
                        }

                    } else {
                        // A non-2xx reply reports its real HTTP status, for example 404, unlike
                        // requestPost, which reports -1 in the same case.
                        if (listener != null) mHandler.post(new Runnable() {
                            @Override public void run() {
                                listener.onFailure(response.code());
                            }
                        });
                    }
                    // On the failure branch the body was never read, so this close releases the
                    // connection. On success the body was already consumed by string().
                    response.body().close();
                } catch (final Exception e) {
                    e.printStackTrace();
                    if (listener != null) mHandler.post(new Runnable() {
                        @Override
                        public void run() {
                            listener.onFailure(-1);
                        }
                    });
                }
            }
        }).start();
    }

    /**
     * POST helper with explicit target server. It serialises the map as an HTML form. It posts to
     * the listener without a null check, so a listener is required.
     */
    private void requestPost(final OnNetListener listener,
                             final String url,
                             final Map<String, String> map,
                             final String host,
                             final String port,
                             final String key,
                             final String serverId) {
        new Thread(new Runnable() {
            @Override
            public void run() {
                // This branch does not look for an empty host, so callers must supply host, port,
                // key and serverId. schedulerSave and holidaySave copy them from SnbAppContext
                // first.
                String requestUrl = buildUrl(url, serverId, host, port, key, 2);
                Response response = null;
                try {
                    FormBody.Builder builder = new FormBody.Builder();
                    // Each map entry becomes one form field. FormBody URL-encodes names and
                    // values, so callers pass raw text such as JSON.
                    for (String k : map.keySet()) builder.add(k, map.get(k));
                    FormBody formBody = builder.build();
                    Request request = new Request.Builder()
                            .url(requestUrl)
                            .post(formBody)
                            .build();
                    response = new OkHttpClient().newCall(request).execute();
                    if (response.isSuccessful()) {
                        final String result = response.body().string();
                        mHandler.post(new Runnable() {
                            @Override
                            public void run() {
                                listener.onSuccess(result);
                            }
                        });
                    } else {
                        // A non-2xx reply reports -1 rather than its status, so listeners of POST
                        // calls cannot tell the kinds of server rejection apart.
                        mHandler.post(new Runnable() {
                            @Override
                            public void run() {
                                listener.onFailure(-1);
                            }
                        });
                    }
                    response.body().close();
                } catch (Exception e) {
                    // If the exception came after a response existed, for example while reading
                    // the body, the listener gets that response's status. Otherwise it gets -1.
                    if (response != null) {
                        final Response finalResponse = response;
                        mHandler.post(new Runnable() {
                            @Override
                            public void run() {
                                listener.onFailure(finalResponse.code());
                            }
                        });
                    } else {
                        mHandler.post(new Runnable() {
                            @Override
                            public void run() {
                                listener.onFailure(-1);
                            }
                        });
                    }

                }
            }
        }).start();
    }

	/**
	 * Asks the home server for its device list, path URL_QUERY_ALL_DEVICE, and returns the raw
	 * body text to the listener.
	 */
	public void queryAllDevice(final OnNetListener listener) {
		new Thread(new Runnable() {
			@Override
			public void run() {
				try {
					URL url = new URL(buildUrl(URL_QUERY_ALL_DEVICE));
					HttpURLConnection con = HttpClientUtils.createHttpURLConnection(url);
					// getResponseCode waits for the status line. A connection or read failure
					// throws and is reported as -1 below.
					final int httpCode = con.getResponseCode();
					// Only exactly 200 counts as success. Any other code, including other 2xx
					// values, goes to onFailure with that code.
					if (httpCode == HttpURLConnection.HTTP_OK) {
						final String result = HttpClientUtils.readData(con);
						mHandler.post(new Runnable() {
							@Override
							public void run() {
								listener.onSuccess(result);
							}
						});
					} else {
						mHandler.post(new Runnable() {
							@Override
							public void run() {
								listener.onFailure(httpCode);
							}
						});
					}
				} catch (Exception e) {
					e.printStackTrace();
					mHandler.post(new Runnable() {
						@Override
						public void run() {
							listener.onFailure(-1);
						}
					});
				}
			}
		}).start();
	}

    /**
     * Validates a user against the home server taken from SnbAppContext. On a 2xx reply the
     * listener receives the body text, which is requested as JSON.
     */
    public void login(final OnNetListener listener, final String username, final String password) {
        new Thread(new Runnable() {
            @Override
            public void run() {
                try {
                    SnbAppContext.id.equals("53534230AEA4D71C34");
                    SnbAppContext.id.equals("90803C1DD54D3D1C");

                    // Built by hand rather than through buildUrl, so this query carries no api
                    // flag, token or sign. The username is inserted without URL encoding.
                    StringBuffer url = new StringBuffer("http://" + SnbAppContext.host + ":" + SnbAppContext.port)
                            .append("/user/validate.dhtml?")
                            .append("serverId=" + SnbAppContext.id)
                            .append("&username=" + username)
                            .append("&appType=Android")
                            .append("&appV=23")
                            .append("&acceptType=json")

                            .append("&mobileId=" + SnbAppContext.imei);

                    // The password goes in the form body, not in the URL that logs keep.
                    Request request = new Request.Builder().url(url.toString())
                            .post(new FormBody.Builder().add("password", password).build()).build();
                    Response response = new OkHttpClient().newCall(request).execute();
                    if (response.isSuccessful()) {
                        final String result = response.body().string();
                        mHandler.post(new Runnable() {
                            @Override
                            public void run() {
                                listener.onSuccess(result);
                            }
                        });
                    } else {
                        // Any non-2xx status is reported as -1, the same as a network failure, so
                        // the caller cannot tell a rejected login from an unreachable server.
                        mHandler.post(new Runnable() {
                            @Override
                            public void run() {
                                listener.onFailure(-1);
                            }
                        });
                    }
                } catch (Exception e) {
                    mHandler.post(new Runnable() {
                        @Override
                        public void run() {
                            listener.onFailure(-1);
                        }
                    });
                }
            }
        }).start();
    }

	/**
	 * Sends the id as the form field "id" to URL_DEL_DEVICE through the three-argument
	 * requestPost, which signs with the SnbAppContext values.
	 */
	public void deleteDevice(final OnNetListener listener, String uid) {
        Map<String, String> map = new HashMap<String, String>();
        map.put("id", uid);
        requestPost(listener, URL_DEL_DEVICE, map);
	}

    /**
     * Deletes messages on the cloud server rather than the home server. With by_imei true it calls
     * the delete-all path with the imei as id. Otherwise it deletes the single message whose id is
     * given.
     */
    public void deleteMessage(final OnNetListener listener, final boolean by_imei, final String imei, final String id) {
        new Thread(new Runnable() {
            @Override
            public void run() {
                String cmd = by_imei ? URL_DEL_ALL_MESAGE : URL_DEL_MESAGE;
                // The id is appended after the signed parameters and is not URL-encoded.
                String url = getCouldServerCommomUrl(cmd) + "&id=" + (by_imei ? imei : id);
                try {
                    URL serverUrl = new URL(url);
                    HttpURLConnection con = HttpClientUtils.createHttpURLConnection(serverUrl);
                    // 2. 获取数据
                    final int httpCode = con.getResponseCode();

                    if (httpCode == HttpURLConnection.HTTP_OK) {
                        final String result = HttpClientUtils.readData(con);
                        mHandler.post(new Runnable() {
                            @Override
                            public void run() {
                                listener.onSuccess(result);
                            }
                        });
                    } else {
                        mHandler.post(new Runnable() {
                            @Override
                            public void run() {
                                listener.onFailure(httpCode);
                            }
                        });
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                    mHandler.post(new Runnable() {
                        @Override
                        public void run() {
                            listener.onFailure(-1);
                        }
                    });
                }
            }
        }).start();
    }

    /**
     * Builds a signed URL for the cloud server (SnbAppContext.cloudServer and cloudServerWebPort).
     * It always appends "&api=true" without looking for "?", so the path passed in must already
     * contain its own "?".
     */
    private String getCouldServerCommomUrl(String url) {
        String token = UUID.randomUUID().toString();
        StringBuffer sb = new StringBuffer("http://" + SnbAppContext.cloudServer + ":" + SnbAppContext.cloudServerWebPort);
        sb.append(url);
        sb.append("&api=true");
        // Uses the same key, server id, token order as sign(), with key_v1 and id taken from
        // SnbAppContext.
        sb.append("&sign=" + MD5Utils.md5(SnbAppContext.key_v1 + SnbAppContext.id + token));
        return sb.append("&token=" + token)
                .append("&serverId=" + SnbAppContext.id)
                .append("&appType=Android")
                .append("&mobileId=" + SnbAppContext.imei)
                .toString();
    }


	//event

	public void queryAllEvent(final OnNetListener listener) {
		// Fetches all events from "/queryAllEvent.dhtml?" and hands the raw body to the listener.
		// A non-200 status goes to onFailure with that status; exceptions go as -1.
		new Thread(new Runnable() {
			@Override
			public void run() {
				try {
					URL url = new URL(buildUrl("/queryAllEvent.dhtml?"));
					HttpURLConnection con = HttpClientUtils.createHttpURLConnection(url);
					final int httpCode = con.getResponseCode();
					if (httpCode == HttpURLConnection.HTTP_OK) {
						final String result = HttpClientUtils.readData(con);
						mHandler.post(new Runnable() {
							@Override
							public void run() {
								listener.onSuccess(result);
							}
						});
					} else {
						mHandler.post(new Runnable() {
							@Override
							public void run() {
								listener.onFailure(httpCode);
							}
						});
					}
				} catch (Exception e) {
					e.printStackTrace();
					mHandler.post(new Runnable() {
						@Override
						public void run() {
							listener.onFailure(-1);
						}
					});
				}
			}
		}).start();
	}


	public void deleteEvent(final OnNetListener listener, final String id) {
		new Thread(new Runnable() {
			@Override
			public void run() {
				// The id goes after the signed parameters and is sent unencoded, so it must not
				// contain "&" or "#".
				String url = buildUrl("/eventAction/del.dhtml?") + "&id=" + id;

				try {
					URL serverUrl = new URL(url);
					HttpURLConnection con = HttpClientUtils.createHttpURLConnection(serverUrl);
					// 2. 获取数据
					final int httpCode = con.getResponseCode();

					if (httpCode == HttpURLConnection.HTTP_OK) {
						final String result = HttpClientUtils.readData(con);
						mHandler.post(new Runnable() {
							@Override
							public void run() {
								listener.onSuccess(result);
							}
						});
					} else {
						mHandler.post(new Runnable() {
							@Override
							public void run() {
								listener.onFailure(httpCode);
							}
						});
					}
				} catch (Exception e) {
					e.printStackTrace();
					mHandler.post(new Runnable() {
						@Override
						public void run() {
							listener.onFailure(-1);
						}
					});
				}

			}
		}).start();
	}

	/**
	 * Reads the sensor list used for event editing from "/sensor.dhtml?". Results are delivered
	 * the same way as queryAllEvent.
	 */
	public void queryAllEventDevices(final OnNetListener listener) {
		new Thread(new Runnable() {
			@Override
			public void run() {

				String url = buildUrl("/sensor.dhtml?");
				try {
					URL urlObj = new URL(url);
					HttpURLConnection con = HttpClientUtils.createHttpURLConnection(urlObj);
					// 2. 获取数据
					final int httpCode = con.getResponseCode();

					if (httpCode == HttpURLConnection.HTTP_OK) {
						final String result = HttpClientUtils.readData(con);
						mHandler.post(new Runnable() {
							@Override
							public void run() {
								listener.onSuccess(result);
							}
						});
					} else {
						mHandler.post(new Runnable() {
							@Override
							public void run() {
								listener.onFailure(httpCode);
							}
						});
					}
				} catch (Exception e) {
					e.printStackTrace();
					mHandler.post(new Runnable() {
						@Override
						public void run() {
							listener.onFailure(-1);
						}
					});
				}

			}
		}).start();
	}

	/**
	 * types is appended raw after the signed query. Both a non-2xx reply and an exception are
	 * reported as 500, so the listener cannot tell them apart.
	 */
	public void queryDevicesByCondition(final String types, final OnNetListener listener) {
		new Thread(new Runnable() {
			@Override
			public void run() {

				String url = buildUrl("/queryAllDevice/condition.dhtml?")+"&type="+types;
				try {
					URL urlObj = new URL(url);
					OkHttpClient c = new OkHttpClient();
					Request request = new Request.Builder().url(urlObj).build();
					Response response = c.newCall(request).execute();
					// The body is read and copied before the close on the next line. The posted
					// Runnable only checks the status, which stays available after the body is
					// closed.
					final String result = response.isSuccessful() ? response.body().string() : "";
					response.body().close();
					mHandler.post(new Runnable() {
						@Override
						public void run() {
							if(response.isSuccessful()){
								listener.onSuccess(result);
							}else{
								listener.onFailure(500);
							}
						}
					});

				} catch (Exception e) {
					mHandler.post(new Runnable() {
						@Override
						public void run() {
							listener.onFailure(500);
						}
					});
				}

			}
		}).start();
	}

	/**
	 * 创建或者编辑事件
	 * @param listener
	 * @param id 创建事件时为 null 编辑时为事件编辑的事件code
	 */
	public void buildEventForm(final OnNetListener listener, final String id) {
		// The id is concatenated into the path before signing. A null id, as used when creating an
		// event, becomes the text "id=null" through Java string concatenation.
		new Thread(new Runnable() {
			@Override
			public void run() {
				String url = buildUrl("/eventAction/buildEventForm.dhtml?id=" + id);
				try {
					URL urlObj = new URL(url);
					HttpURLConnection con = HttpClientUtils.createHttpURLConnection(urlObj);
					// 2. 获取数据
					final int httpCode = con.getResponseCode();

					if (httpCode == HttpURLConnection.HTTP_OK) {
						final String result = HttpClientUtils.readData(con);
						mHandler.post(new Runnable() {
							@Override
							public void run() {
								listener.onSuccess(result);
							}
						});
					} else {
						mHandler.post(new Runnable() {
							@Override
							public void run() {
								listener.onFailure(httpCode);
							}
						});
					}
				} catch (Exception e) {
					e.printStackTrace();
					mHandler.post(new Runnable() {
						@Override
						public void run() {
							listener.onFailure(-1);
						}
					});
				}

			}
		}).start();
	}

	/**
	 * Posts formData as the single form field "formData" to the event save path. A non-2xx reply
	 * and an IOException both reach the listener as -1.
	 */
	public void saveEvent(final OnNetListener listener, final String formData) {
		new Thread(new Runnable() {
			@Override
			public void run() {

				String url = buildUrl("/eventAction/saveEvent.dhtml?");

				OkHttpClient okHttpClient = new OkHttpClient();
				FormBody.Builder builder = new FormBody.Builder();

				builder.add("formData", formData) ;
				FormBody formBody = builder.build();
				Request request = new Request.Builder()
						.url(url)
						.post(formBody)
						.build();
				Call call = okHttpClient.newCall(request);
				try {
					// Only IOException is caught here. Other exceptions end the worker thread, and
					// the listener is not called.
					Response res = call.execute();
					if(res.isSuccessful()){
						final String data = res.body().string();
						mHandler.post(new Runnable() {
							@Override
							public void run() {
								listener.onSuccess(data);
							}
						});
					}else{
						mHandler.post(new Runnable() {
							@Override
							public void run() {
								listener.onFailure(-1);
							}
						});
					}
				} catch (IOException e) {
					mHandler.post(new Runnable() {
						@Override
						public void run() {
							listener.onFailure(-1);
						}
					});
				}

			}
		}).start();
	}



	public void getDevice(final OnNetListener listener, final String id) {
		new Thread(new Runnable() {
			@Override
			public void run() {
				String url = buildUrl("/device.dhtml?id=" + id);

				try {
					URL urlObj = new URL(url);
					HttpURLConnection con = HttpClientUtils.createHttpURLConnection(urlObj);
					final int httpCode = con.getResponseCode();

					if (httpCode == HttpURLConnection.HTTP_OK) {
						final String result = HttpClientUtils.readData(con);
						mHandler.post(new Runnable() {
							@Override
							public void run() {
								listener.onSuccess(result);
							}
						});
					} else {
						mHandler.post(new Runnable() {
							@Override
							public void run() {
								listener.onFailure(httpCode);
							}
						});
					}
				} catch (Exception e) {
					e.printStackTrace();
					mHandler.post(new Runnable() {
						@Override
						public void run() {
							listener.onFailure(-1);
						}
					});
				}

			}
		}).start();
	}

	/**
	 * The argument is applied as OkHttp's connect timeout in milliseconds. Read and write timeouts
	 * keep the library defaults.
	 */
	public OkHttpClient createHttpsClient(final int readTimeOut) {
		// certificates and host names are checked against the system trust store
		OkHttpClient httpsClient = new OkHttpClient.Builder()
				.connectTimeout(readTimeOut, TimeUnit.MILLISECONDS)
				.build() ;

		return httpsClient ;
	}

	/**
	 * Saves device settings by posting formData as the form field "formPostData". Unlike
	 * saveEvent, a non-2xx reply reports its real status code.
	 */
	public void saveDeviceSettting(final OnNetListener listener, final String formData) {
		new Thread(new Runnable() {
			@Override
			public void run() {

				String url = buildUrl("/save_dev_setting.dhtml?");

				FormBody.Builder builder = new FormBody.Builder() ;
				builder.add("formPostData", formData) ;
				FormBody formBody = builder.build() ;

				OkHttpClient client = new OkHttpClient();
				Request request = new Request.Builder()
						.post(formBody)
						.url(url)
						.addHeader("Accept-Charset", "UTF-8")
						.addHeader("Content-Type","text/plain; charset=UTF-8")
						.build();
				Call call = client.newCall(request) ;
				try {
					Response res = call.execute() ;
					if(res.isSuccessful()){
						final String result = res.body().string();
						mHandler.post(new Runnable() {
							@Override
							public void run() {
								listener.onSuccess(result);
							}
						});
					}else{
						// Copied into a final local so the posted Runnable can capture it.
						final int code = res.code();
						mHandler.post(new Runnable() {
							@Override
							public void run() {
								listener.onFailure(code);
							}
						});
					}
				} catch (IOException e) {
					mHandler.post(new Runnable() {
						@Override
						public void run() {
							listener.onFailure(-1);
						}
					});
				}

			}
		}).start();
	}

    /**
     * 获取场景列表
     */
	public void querySceneList(final OnNetListener listener){
		// Loads the scene list from "/scene/list.dhtml?". Non-200 and exception outcomes map to
		// the status code and -1 as in the other GET readers.
		new Thread(new Runnable() {
			@Override
			public void run() {
				String url = buildUrl("/scene/list.dhtml?");
				try {
					URL urlObj = new URL(url);
					HttpURLConnection con = HttpClientUtils.createHttpURLConnection(urlObj);
					// 2. 获取数据
					final int httpCode = con.getResponseCode();

					if (httpCode == HttpURLConnection.HTTP_OK) {
						final String result = HttpClientUtils.readData(con);
						mHandler.post(new Runnable() {
							@Override
							public void run() {
								listener.onSuccess(result);
							}
						});
					} else {
						mHandler.post(new Runnable() {
							@Override
							public void run() {
								listener.onFailure(httpCode);
							}
						});
					}
					// Released only after the result or status has been read and the callback
					// posted. An exception skips this call.
					con.disconnect();
				} catch (Exception e) {
					mHandler.post(new Runnable() {
						@Override
						public void run() {
							listener.onFailure(-1);
						}
					});
				}
			}
		}).start();


	}

	/**
	 * Deletes one scene. The id is appended raw after the signed parameters.
	 */
	public void deleteScene(final OnNetListener listener, final String id) {
		new Thread(new Runnable() {
			@Override
			public void run() {
				String url = buildUrl("/scene/del.dhtml?") + "&id=" + id;

				try {
					URL urlObj = new URL(url);
					HttpURLConnection con = HttpClientUtils.createHttpURLConnection(urlObj);
					// 2. 获取数据
					final int httpCode = con.getResponseCode();

					if (httpCode == HttpURLConnection.HTTP_OK) {
						final String result = HttpClientUtils.readData(con);
						mHandler.post(new Runnable() {
							@Override
							public void run() {
								listener.onSuccess(result);
							}
						});
					} else {
						mHandler.post(new Runnable() {
							@Override
							public void run() {
								listener.onFailure(httpCode);
							}
						});
					}
				} catch (Exception e) {
					e.printStackTrace();
					mHandler.post(new Runnable() {
						@Override
						public void run() {
							listener.onFailure(-1);
						}
					});
				}

			}
		}).start();
	}

	/**
	 * 这个接口你只用 传个id方便把
	 */
	public void buildSceneSetting(final OnNetListener listener, final String id) {
	    // The id is trimmed on the caller's thread before the worker starts. A null id stays null
	    // and is sent as "id=null".
	    final String sceneId = id != null ? id.trim() : null;
		new Thread(new Runnable() {
			@Override
			public void run() {
				String url = buildUrl("/buildSceneSetting.dhtml?id=" + sceneId);

				try {
					URL urlObj = new URL(url);
					HttpURLConnection con = HttpClientUtils.createHttpURLConnection(urlObj);
					// 2. 获取数据
					final int httpCode = con.getResponseCode();

					if (httpCode == HttpURLConnection.HTTP_OK) {
						final String result = HttpClientUtils.readData(con);
						mHandler.post(new Runnable() {
							@Override
							public void run() {
								listener.onSuccess(result);
							}
						});
					} else {
						mHandler.post(new Runnable() {
							@Override
							public void run() {
								listener.onFailure(httpCode);
							}
						});
					}
				} catch (Exception e) {
					e.printStackTrace();
					mHandler.post(new Runnable() {
						@Override
						public void run() {
							listener.onFailure(-1);
						}
					});
				}
			}
		}).start();
	}

	/**
	 * Fetches the scene tags from "/scene/tags.dhtml?" and delivers the body or the status.
	 */
	public void queryAllSceneTags(final OnNetListener listener){
		new Thread(new Runnable() {
			@Override
			public void run() {
				String url = buildUrl("/scene/tags.dhtml?") ;
				try{
					URL urlObj = new URL(url);
					HttpURLConnection con = HttpClientUtils.createHttpURLConnection(urlObj);
					// 2. 获取数据
					final int httpCode = con.getResponseCode();

					if (httpCode == HttpURLConnection.HTTP_OK) {
						final String result = HttpClientUtils.readData(con);
						mHandler.post(new Runnable() {
							@Override
							public void run() {
								listener.onSuccess(result);
							}
						});
					}else{
						mHandler.post(new Runnable() {
							@Override
							public void run() {
								listener.onFailure(httpCode);
							}
						});
					}
				}catch (Exception e){
					e.printStackTrace();
					mHandler.post(new Runnable() {
						@Override
						public void run() {
							listener.onFailure(-1);
						}
					});
				}
			}
		}).start();
	}

	/**
	 * 更新编辑后的场景设置
	 */
	public void updateScene(final OnNetListener listener,final String formData) {
		// Posts the edited scene JSON as the form field "sceneJson". Non-2xx and IOException
		// outcomes both give -1.
		new Thread(new Runnable() {
			@Override
			public void run() {

				String url = buildUrl("/scene/updateAll.dhtml?");
				OkHttpClient okHttpClient = new OkHttpClient();
				FormBody.Builder builder = new FormBody.Builder();
				builder.add("sceneJson", formData) ;
				FormBody formBody = builder.build();
				Request request = new Request.Builder()
						.url(url)
						.post(formBody)
						.build();
				Call call = okHttpClient.newCall(request);
				try {
					Response res = call.execute();
					if(res.isSuccessful()){
						final String data = res.body().string();
						mHandler.post(new Runnable() {
							@Override
							public void run() {
								listener.onSuccess(data);
							}
						});
					}else{
						mHandler.post(new Runnable() {
							@Override
							public void run() {
								listener.onFailure(-1);
							}
						});
					}
				} catch (IOException e) {
					mHandler.post(new Runnable() {
						@Override
						public void run() {
							listener.onFailure(-1);
						}
					});
				}
			}
		}).start();
	}

	/**
	 * Reads the server information from the URL_GET_SERVER_INFO path with the standard 200-only
	 * success rule.
	 */
	public void getServerInfo(final OnNetListener listener) {
		new Thread(new Runnable() {
			@Override
			public void run() {
				try {
					URL url = new URL(buildUrl(URL_GET_SERVER_INFO));
					HttpURLConnection con = HttpClientUtils.createHttpURLConnection(url);
					final int httpCode = con.getResponseCode();
					if (httpCode == HttpURLConnection.HTTP_OK) {
						final String result = HttpClientUtils.readData(con);
						mHandler.post(new Runnable() {
							@Override
							public void run() {
								listener.onSuccess(result);
							}
						});
					} else {
						mHandler.post(new Runnable() {
							@Override
							public void run() {
								listener.onFailure(httpCode);
							}
						});
					}
				} catch (Exception e) {
					e.printStackTrace();
					mHandler.post(new Runnable() {
						@Override
						public void run() {
							listener.onFailure(-1);
						}
					});
				}
			}
		}).start();
	}


	/**
	 * The new name goes in the form body, so OkHttp URL-encodes it. A non-2xx reply reports 500
	 * and an exception reports -1.
	 */
	public void modifyServerName(final String newName, final OnNetListener listener) {
		new Thread(new Runnable() {
			@Override
			public void run() {
				try {
					URL url = new URL(buildUrl(MODIFY_SERVER_NAME));

					OkHttpClient httpClient = new OkHttpClient();
					FormBody body = new FormBody.Builder().add("name", newName).build();
					Request request = new Request.Builder().url(url).post(body).build();
					Response response = httpClient.newCall(request).execute();
					if (response.isSuccessful()) {
						final String result = response.body().string();
						mHandler.post(new Runnable() {
							@Override
							public void run() {
								listener.onSuccess(result);
							}
						});
					} else {
						mHandler.post(new Runnable() {
							@Override
							public void run() {
								listener.onFailure(500);
							}
						});
					}
				} catch (Exception e) {
					e.printStackTrace();
					mHandler.post(new Runnable() {
						@Override
						public void run() {
							listener.onFailure(-1);
						}
					});
				}
			}
		}).start();
	}

	/**
	 * lang is appended directly to SET_SERVER_LANG without encoding before signing, so it must
	 * already be URL-safe text.
	 */
	public void setServerLang(final String lang, final OnNetListener listener) {
		new Thread(new Runnable() {
			@Override
			public void run() {
				try {
					URL url = new URL(buildUrl(SET_SERVER_LANG + lang));
					HttpURLConnection con = HttpClientUtils.createHttpURLConnection(url);
					final int httpCode = con.getResponseCode();
					if (httpCode == HttpURLConnection.HTTP_OK) {
						final String result = HttpClientUtils.readData(con);
						mHandler.post(new Runnable() {
							@Override
							public void run() {
								listener.onSuccess(result);
							}
						});
					} else {
						mHandler.post(new Runnable() {
							@Override
							public void run() {
								listener.onFailure(httpCode);
							}
						});
					}
				} catch (Exception e) {
					e.printStackTrace();
					mHandler.post(new Runnable() {
						@Override
						public void run() {
							listener.onFailure(-1);
						}
					});
				}
			}
		}).start();
	}

	/**
	 * The single-argument URLEncoder.encode uses the platform default charset. For example
	 * "Asia/Shanghai" becomes "Asia%2FShanghai" before signing.
	 */
	public void setServerTimeZone(final String timezone, final OnNetListener listener) {
		new Thread(new Runnable() {
			@Override
			public void run() {
				try {
					URL url = new URL(buildUrl(SET_SERVER_TIMEZONE + URLEncoder.encode(timezone)));
					HttpURLConnection con = HttpClientUtils.createHttpURLConnection(url);
					final int httpCode = con.getResponseCode();
					if (httpCode == HttpURLConnection.HTTP_OK) {
						final String result = HttpClientUtils.readData(con);
						mHandler.post(new Runnable() {
							@Override
							public void run() {
								listener.onSuccess(result);
							}
						});
					} else {
						mHandler.post(new Runnable() {
							@Override
							public void run() {
								listener.onFailure(httpCode);
							}
						});
					}
				} catch (Exception e) {
					e.printStackTrace();
					mHandler.post(new Runnable() {
						@Override
						public void run() {
							listener.onFailure(-1);
						}
					});
				}
			}
		}).start();
	}

    /**
     * Must be called on the main thread, because the progress dialog is created synchronously
     * here. The CommNetListener built from the activity and the dialog then receives the result on
     * the main thread through mHandler.
     */
    public void sendOperateReq(BaseActivity activity, final String reqUrl) {
        ProgressDialog progressDialog = activity.showProgressDlg(activity, activity.getString(R.string.is_posting_request));
        final BaseActivity.CommNetListener listener = new BaseActivity.CommNetListener(activity, progressDialog);
        new Thread(new Runnable() {
            @Override
            public void run() {
                try {
                    URL url = new URL(buildUrl(reqUrl));
                    HttpURLConnection con = HttpClientUtils.createHttpURLConnection(url);
                    final int httpCode = con.getResponseCode();
                    if (httpCode == HttpURLConnection.HTTP_OK) {
                        final String result = HttpClientUtils.readData(con);
                        mHandler.post(new Runnable() {
                            @Override
                            public void run() {
                                listener.onSuccess(result);
                            }
                        });
                    } else {
                        mHandler.post(new Runnable() {
                            @Override
                            public void run() {
                                listener.onFailure(httpCode);
                            }
                        });
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                    mHandler.post(new Runnable() {
                        @Override
                        public void run() {
                            listener.onFailure(-1);
                        }
                    });
                }
            }
        }).start();
    }

	/**
	 * Encodes the date-time text so spaces become "+" and colons "%3A" before it joins the signed
	 * path.
	 */
	public void setServerDateTime(final String serverDateTime, final OnNetListener listener) {
		new Thread(new Runnable() {
			@Override
			public void run() {
				try {
					URL url = new URL(buildUrl(SET_SERVER_DATETIME + URLEncoder.encode(serverDateTime)));
					HttpURLConnection con = HttpClientUtils.createHttpURLConnection(url);
					final int httpCode = con.getResponseCode();
					if (httpCode == HttpURLConnection.HTTP_OK) {
						final String result = HttpClientUtils.readData(con);
						mHandler.post(new Runnable() {
							@Override
							public void run() {
								listener.onSuccess(result);
							}
						});
					} else {
						mHandler.post(new Runnable() {
							@Override
							public void run() {
								listener.onFailure(httpCode);
							}
						});
					}
				} catch (Exception e) {
					e.printStackTrace();
					mHandler.post(new Runnable() {
						@Override
						public void run() {
							listener.onFailure(-1);
						}
					});
				}
			}
		}).start();
	}

    /**
     * Asks the server to sync infrared data for device.getId(). The listener may be null; every
     * post is guarded, so callers can ignore the outcome.
     */
    public void syncInfraredData(final Device device, final OnNetListener listener) {

        new Thread(new Runnable() {
            @Override
            public void run() {
                try {
                    URL url = new URL(buildUrl(SYNC_INFRARED_DATA_URL+device.getId()));
                    HttpURLConnection con = HttpClientUtils.createHttpURLConnection(url);
                    final int httpCode = con.getResponseCode();
                    if (httpCode == HttpURLConnection.HTTP_OK) {
                        final String result = HttpClientUtils.readData(con);
                        if(listener!=null){
                            mHandler.post(new Runnable() {
                                @Override
                                public void run() {
                                    listener.onSuccess(result);
                                }
                            });
                        }

                    } else {
                        if(listener!=null) {
                            mHandler.post(new Runnable() {
                                @Override
                                public void run() {
                                    listener.onFailure(httpCode);
                                }
                            });
                        }
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                    if(listener!=null) {
                        mHandler.post(new Runnable() {
                            @Override
                            public void run() {
                                listener.onFailure(-1);
                            }
                        });
                    }
                }
            }
        }).start();

    }

    /**
     * 初始化键盘配置表
     * @param listener
     * @param id
     */
    public void readyKeyboardConfig(OnNetListener listener, final String id) {
        // A null id becomes an empty string and other ids are trimmed. This happens on the
        // caller's thread, so the worker only reads the final idstr.
        final String idstr = id == null ? "" :id.trim();
        new Thread(new Runnable() {
            @Override
            public void run() {
                String url = buildUrl("/saveScene/readyKeyboardConfig.dhtml?id="+idstr);
                try {
                    URL urlObj = new URL(url);
                    HttpURLConnection con = HttpClientUtils.createHttpURLConnection(urlObj);
                    final int httpCode = con.getResponseCode();
                    if (httpCode == HttpURLConnection.HTTP_OK) {
                        final String result = HttpClientUtils.readData(con);
                        mHandler.post(new Runnable() {
                            @Override
                            public void run() {
                                listener.onSuccess(result);
                            }
                        });
                    } else {
                        mHandler.post(new Runnable() {
                            @Override
                            public void run() {
                                listener.onFailure(httpCode);
                            }
                        });
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                    mHandler.post(new Runnable() {
                        @Override
                        public void run() {
                            listener.onFailure(-1);
                        }
                    });
                }
            }
        }).start();

    }

    /**
     * 绑定键盘至硬件
     * @param listener
     * @param id 场景号
     * @param key 当前键的key
     * @param IRDeviceId 红外id
     */
    public void bindKeypadToHardware(OnNetListener listener, final String id,final String keypadMac, final String key, final String IRDeviceId) {

        new Thread(new Runnable() {
            @Override
            public void run() {
                // Null keypadMac or key become empty values. deviceId is added only for a
                // non-null, non-empty IRDeviceId. For example, IRDeviceId "" yields "...&key=K"
                // with no deviceId parameter.
                String url = buildUrl("/saveScene/bindKeypadToHardware.dhtml?"+
                        "sceneId="+id+"&keypadMac="+(keypadMac==null ? "" : keypadMac)+"&key="+(key==null ? "" : key)+
                        (IRDeviceId==null || "".equals(IRDeviceId) ?  "" : "&deviceId="+(IRDeviceId == null ? "":IRDeviceId)));
                try {
                    URL urlObj = new URL(url);
                    HttpURLConnection con = HttpClientUtils.createHttpURLConnection(urlObj);
                    final int httpCode = con.getResponseCode();
                    if (httpCode == HttpURLConnection.HTTP_OK) {
                        final String result = HttpClientUtils.readData(con);
                        mHandler.post(new Runnable() {
                            @Override
                            public void run() {
                                listener.onSuccess(result);
                            }
                        });
                    } else {
                        mHandler.post(new Runnable() {
                            @Override
                            public void run() {
                                listener.onFailure(httpCode);
                            }
                        });
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                    mHandler.post(new Runnable() {
                        @Override
                        public void run() {
                            listener.onFailure(-1);
                        }
                    });
                }
            }
        }).start();
    }

    /**
     * 添加遥控器 or 添加编辑键盘 (自定义数据)
     * @param listener
     * @param str formPostData=*******
     */
    public void addRemote(OnNetListener listener, final String str) {

        // Sends a raw POST through HttpURLConnection with the body "formPostData=" followed by
        // str. str is not encoded here, so callers must pass form-safe text.
        new Thread(new Runnable() {
            @Override
            public void run() {
                String url = buildUrl("/save_dev_setting.dhtml?");
                try {
                    URL urlObj = new URL(url);
                    HttpURLConnection con = HttpClientUtils.createHttpURLConnection(urlObj);
                    // setDoOutput must be true before getOutputStream. Otherwise the connection
                    // refuses to send a request body.
                    con.setDoOutput(true);
                    con.setDoInput(true);
                    con.setRequestMethod("POST");
                    String data = "formPostData=" + str;
                    PrintWriter out = new PrintWriter(con.getOutputStream());
                    out.write(data.toString());
                    // flush pushes the PrintWriter's buffered text into the connection stream
                    // before getResponseCode completes the request. Without it the body could stay
                    // in the writer's buffer.
                    out.flush();

                    final int httpCode = con.getResponseCode();
                    if (httpCode == HttpURLConnection.HTTP_OK) {
                        final String result = HttpClientUtils.readData(con);
                        mHandler.post(new Runnable() {
                            @Override
                            public void run() {
                                listener.onSuccess(result);
                            }
                        });
                    } else {
                        mHandler.post(new Runnable() {
                            @Override
                            public void run() {
                                listener.onFailure(httpCode);
                            }
                        });
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                    mHandler.post(new Runnable() {
                        @Override
                        public void run() {
                            listener.onFailure(-1);
                        }
                    });
                }
            }
        }).start();

    }

    /**
     * 测试红外
     * @param listener
     * @param id
     * @param irDevId 遥控器id
     * @param chanelId 遥控器通道
     */
    public void testIR(OnNetListener listener, final String id, final String irDevId, final String chanelId, final String postData){

        new Thread(new Runnable() {
            @Override
            public void run() {
                // id, irDevId as key and chanelId as extendField travel in the query. postData
                // goes unencoded in the POST body as "postData=...".
                String url = buildUrl("/testIrData.dhtml?") + "&id=" + id + "&key=" + irDevId+ "&extendField="+chanelId;
                try {
                    URL urlObj = new URL(url);
                    HttpURLConnection con = HttpClientUtils.createHttpURLConnection(urlObj);
                    con.setDoOutput(true);
                    con.setDoInput(true);
                    con.setRequestMethod("POST");
                    String data = "postData=" + postData;
                    PrintWriter out = new PrintWriter(con.getOutputStream());
                    out.write(data.toString());
                    out.flush();

                    final int httpCode = con.getResponseCode();

                    if (httpCode == HttpURLConnection.HTTP_OK) {
                        final String result = HttpClientUtils.readData(con);
                        mHandler.post(new Runnable() {
                            @Override
                            public void run() {
                                listener.onSuccess(result);
                            }
                        });
                    } else {
                        mHandler.post(new Runnable() {
                            @Override
                            public void run() {
                                listener.onFailure(httpCode);
                            }
                        });
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                    mHandler.post(new Runnable() {
                        @Override
                        public void run() {
                            listener.onFailure(-1);
                        }
                    });
                }
            }
        }).start();
    }

    /**
     * 解绑
     * @param listener
     * @param id 场景号
     * @param keypadMac 键盘的
     * @param key
     */
    public void unbindKeypad(OnNetListener listener, final String id,final String keypadMac, final String key) {

        // Removes a keypad binding for a scene. Null keypadMac or key are sent as empty values.
        new Thread(new Runnable() {
            @Override
            public void run() {
                String url = buildUrl("/saveScene/unbindKeypad.dhtml?"+
                        "sceneId="+id+"&keypadMac="+(keypadMac==null ? "" : keypadMac)+"&key="+(key==null ? "" : key));
                try {
                    URL urlObj = new URL(url);
                    HttpURLConnection con = HttpClientUtils.createHttpURLConnection(urlObj);
                    final int httpCode = con.getResponseCode();
                    if (httpCode == HttpURLConnection.HTTP_OK) {
                        final String result = HttpClientUtils.readData(con);
                        mHandler.post(new Runnable() {
                            @Override
                            public void run() {
                                listener.onSuccess(result);
                            }
                        });
                    } else {
                        mHandler.post(new Runnable() {
                            @Override
                            public void run() {
                                listener.onFailure(httpCode);
                            }
                        });
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                    mHandler.post(new Runnable() {
                        @Override
                        public void run() {
                            listener.onFailure(-1);
                        }
                    });
                }
            }
        }).start();

    }

    /**
     * Calls "/sedev/open.dhtml?" on the home server and delivers the body or status to the
     * listener.
     */
    public void zigbeeOpen(final OnNetListener listener) {

        new Thread(new Runnable() {
            @Override
            public void run() {
                String url = buildUrl("/sedev/open.dhtml?");
                try {
                    URL urlObj = new URL(url);
                    HttpURLConnection con = HttpClientUtils.createHttpURLConnection(urlObj);
                    final int httpCode = con.getResponseCode();
                    if (httpCode == HttpURLConnection.HTTP_OK) {
                        final String result = HttpClientUtils.readData(con);
                        mHandler.post(new Runnable() {
                            @Override
                            public void run() {
                                listener.onSuccess(result);
                            }
                        });
                    } else {
                        mHandler.post(new Runnable() {
                            @Override
                            public void run() {
                                listener.onFailure(httpCode);
                            }
                        });
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                    mHandler.post(new Runnable() {
                        @Override
                        public void run() {
                            listener.onFailure(-1);
                        }
                    });
                }
            }
        }).start();

    }

    /**
     * Reads "/sedev.dhtml?", whose result the listener receives as raw text under the 200-only
     * success rule.
     */
    public void zigbeeSearch(final OnNetListener listener) {

        new Thread(new Runnable() {
            @Override
            public void run() {
                String url = buildUrl("/sedev.dhtml?");
                try {
                    URL urlObj = new URL(url);
                    HttpURLConnection con = HttpClientUtils.createHttpURLConnection(urlObj);
                    final int httpCode = con.getResponseCode();
                    if (httpCode == HttpURLConnection.HTTP_OK) {
                        final String result = HttpClientUtils.readData(con);
                        mHandler.post(new Runnable() {
                            @Override
                            public void run() {
                                listener.onSuccess(result);
                            }
                        });
                    } else {
                        mHandler.post(new Runnable() {
                            @Override
                            public void run() {
                                listener.onFailure(httpCode);
                            }
                        });
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                    mHandler.post(new Runnable() {
                        @Override
                        public void run() {
                            listener.onFailure(-1);
                        }
                    });
                }
            }
        }).start();

    }

    /**
     * Runs without a listener, so the caller never learns the outcome.
     */
    public void unbindMobile(final String serverId) {
        new Thread(new Runnable() {
            @Override
            public void run() {
                UUID.randomUUID().toString();
                // Resolves the host and port registered for serverId through CloudHostFinder. A
                // null result ends the thread before any request is sent.
                FamilyServerInfo serverInfo = CloudHostFinder.getInstance().queryHostInfo(serverId);
                if (serverInfo == null) return;
                // Built directly rather than through buildUrl, so the query carries no sign or
                // token, only serverId and the device imei as id.
                String url = "http://" + serverInfo.getInfo().getHost() + ":" + serverInfo.getInfo().getPort() + "/user/mobile/remove.dhtml?serverId=" + serverId + "&id=" + SnbAppContext.imei;
                try {
                    URL urlObj = new URL(url);
                    HttpURLConnection con = HttpClientUtils.createHttpURLConnection(urlObj);
                    // Reading the status is what makes the request go out. The value and the body
                    // are then discarded.
                    con.getResponseCode();
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        }).start();
    }

    /**
     * Thin wrapper: requestGet adds the signing and runs the call on its own thread.
     */
    public void scanCamera(OnNetListener listener) {
        requestGet(listener, "/device/scanCamera.dhtml?");
    }

    /**
     * Fetches the scan results through requestGet with the SnbAppContext signature.
     */
    public void scanResult(OnNetListener listener) {
        requestGet(listener, "/device/scanCamera/scan_result.dhtml?");
    }

    /**
     * Asks the server to store the scan results. The reply reaches the listener unchanged.
     */
    public void scanCameraSave(OnNetListener listener) {
        requestGet(listener, "/device/scanCamera/save_result.dhtml?");
    }

    /**
     * Reads "/air_brand.html?" through requestGet. buildUrl signs this path the same way as the
     * .dhtml paths.
     */
    public void getBrand(OnNetListener listener) {
        requestGet(listener, "/air_brand.html?");
    }


    /**
     * key is appended as id without encoding.
     */
    public void schedulerBuildForm(OnNetListener listener, String key) {
        requestGet(listener, "/scheduler/buildForm.dhtml?id=" + key);
    }

    /**
     * Dates are added only when positive. For example start=0 and end=5000 give
     * "/queryScheduler/list.dhtml?v=2&endDate=5000", and buildUrl then adds "&api=true".
     */
    public void queryScheduler(long start, long end, OnNetListener listener) {
        StringBuilder sb = new StringBuilder();
        sb.append("/queryScheduler/list.dhtml?v=2");
        if (start > 0) sb.append("&startDate=" + start);
        if (end > 0) sb.append("&endDate=" + end);
        requestGet(listener, sb.toString());
    }

    /**
     * Same query as the two-bound overload, but signed with the given key and serverId while still
     * using the SnbAppContext host and port.
     */
    public void queryScheduler(final String serverId,
                               final String key,
                               long start,
                               long end,
                               OnNetListener listener) {
        StringBuilder sb = new StringBuilder();
        sb.append("/queryScheduler/list.dhtml?v=2");
        if (start > 0) sb.append("&startDate=" + start);
        if (end > 0) sb.append("&endDate=" + end);
        requestGet(listener, sb.toString(), SnbAppContext.host, SnbAppContext.port+"", key, serverId);
    }

    /**
     * Takes a snapshot of host, port, key_v1 and id on the caller's thread. The worker then signs
     * with the values current at call time even if the context changes meanwhile.
     */
    public void schedulerSave(OnNetListener listener, final String formData) {
        final String host = SnbAppContext.host;
        final String port = SnbAppContext.port+"";
        final String key = SnbAppContext.key_v1;
        final String serverId = SnbAppContext.id;
        Map<String, String> map = new HashMap<String, String>();
        map.put("formData", formData);
        requestPost(listener, "/scheduler/save.dhtml?", map, host, port, key, serverId);
    }

    /**
     * Lets the caller target a server other than the one in SnbAppContext by supplying its host,
     * port, key and id.
     */
    public void schedulerSave(OnNetListener listener, final String formData,
                              final String host,
                              final String port,
                              final String key,
                              final String serverId) {
        Map<String, String> map = new HashMap<String, String>();
        map.put("formData", formData);
        requestPost(listener, "/scheduler/save.dhtml?", map, host, port, key, serverId);
    }

    // 更新场景图片
    public void updateScenePic(final OnNetListener listener, final String cons, final String sceneId){
        // Posts "extendField=" plus cons as the raw body, unencoded. sceneId is appended to the
        // signed query.
        new Thread(new Runnable() {
            @Override
            public void run() {
                String url = buildUrl("/scene/uploadPic.dhtml?") + "&id=" + sceneId;
                try {
                    URL urlObj = new URL(url);
                    HttpURLConnection con = HttpClientUtils.createHttpURLConnection(urlObj);
                    con.setDoOutput(true);
                    con.setRequestMethod("POST");
                    String data = "extendField=" + cons;
                    PrintWriter out = new PrintWriter(con.getOutputStream());
                    out.write(data.toString());
                    out.flush();

                    final int httpCode = con.getResponseCode();

                    if (httpCode == HttpURLConnection.HTTP_OK) {
                        final String result = HttpClientUtils.readData(con);
                        mHandler.post(new Runnable() {
                            @Override
                            public void run() {
                                listener.onSuccess(result);
                            }
                        });
                    } else {
                        mHandler.post(new Runnable() {
                            @Override
                            public void run() {
                                listener.onFailure(httpCode);
                            }
                        });
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                    mHandler.post(new Runnable() {
                        @Override
                        public void run() {
                            listener.onFailure(-1);
                        }
                    });
                }
            }
        }).start();
    }

    // 更新自定义遥控器图片
    public void updateCustomRemotePic(final OnNetListener listener, final String cons, final String RemoteId, final String wayid){
        // Like updateScenePic, but the query carries the remote's id and wayid for
        // "/device/upload_icon.dhtml?".
        new Thread(new Runnable() {
            @Override
            public void run() {
                String url = buildUrl("/device/upload_icon.dhtml?")+ "&id=" + RemoteId +"&wayid="+wayid  ;
                try {
                    URL urlObj = new URL(url);
                    HttpURLConnection con = HttpClientUtils.createHttpURLConnection(urlObj);
                    con.setDoOutput(true);
                    con.setRequestMethod("POST");
                    String data = "extendField=" + cons;
                    PrintWriter out = new PrintWriter(con.getOutputStream());
                    out.write(data.toString());
                    out.flush();
                    final int httpCode = con.getResponseCode();
                    if (httpCode == HttpURLConnection.HTTP_OK) {
                        final String result = HttpClientUtils.readData(con);
                        mHandler.post(new Runnable() {
                            @Override
                            public void run() {
                                listener.onSuccess(result);
                            }
                        });
                    } else {
                        mHandler.post(new Runnable() {
                            @Override
                            public void run() {
                                listener.onFailure(httpCode);
                            }
                        });
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                    mHandler.post(new Runnable() {
                        @Override
                        public void run() {
                            listener.onFailure(-1);
                        }
                    });
                }
            }
        }).start();
    }

    /**
     * 重启服务器
     * @param listener
     */
    public void reboot(final OnNetListener listener) {
        // Asks the home server to reboot. The 200 body or the status code reaches the listener.
        new Thread(new Runnable() {
            @Override
            public void run() {
                String url = buildUrl("/sys/reboot.dhtml?") ;
                try {
                    URL urlObj = new URL(url);
                    HttpURLConnection con = HttpClientUtils.createHttpURLConnection(urlObj);
                    final int httpCode = con.getResponseCode();

                    if (httpCode == HttpURLConnection.HTTP_OK) {
                        final String result = HttpClientUtils.readData(con);
                        mHandler.post(new Runnable() {
                            @Override
                            public void run() {
                                listener.onSuccess(result);
                            }
                        });
                    } else {
                        mHandler.post(new Runnable() {
                            @Override
                            public void run() {
                                listener.onFailure(httpCode);
                            }
                        });
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                    mHandler.post(new Runnable() {
                        @Override
                        public void run() {
                            listener.onFailure(-1);
                        }
                    });
                }
            }
        }).start();

    }

    /**
     * 备份数据到云
     * @param listener
     */
    public void backupDataToCloud(final OnNetListener listener) {

        // Triggers the server's backup to the cloud and reports the reply. Status handling is the
        // same as for reboot.
        new Thread(new Runnable() {
            @Override
            public void run() {
                String url = buildUrl("/sys/backup_data_to_cloud.dhtml?") ;
                try {
                    URL urlObj = new URL(url);
                    HttpURLConnection con = HttpClientUtils.createHttpURLConnection(urlObj);
                    final int httpCode = con.getResponseCode();
                    if (httpCode == HttpURLConnection.HTTP_OK) {
                        final String result = HttpClientUtils.readData(con);
                        mHandler.post(new Runnable() {
                            @Override
                            public void run() {
                                listener.onSuccess(result);
                            }
                        });
                    } else {
                        mHandler.post(new Runnable() {
                            @Override
                            public void run() {
                                listener.onFailure(httpCode);
                            }
                        });
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                    mHandler.post(new Runnable() {
                        @Override
                        public void run() {
                            listener.onFailure(-1);
                        }
                    });
                }
            }
        }).start();

    }


    /**
     * 获取节点
     * @param listener
     */
    public void queryCloudServerNodeInfo(final OnNetListener listener) {
        // Queries the cloud host directly without buildUrl. The URL has no query string, sign or
        // token.
        new Thread(new Runnable() {
            @Override
            public void run() {
                try {
                    String url = "http://" + SnbAppContext.cloudServer + ":" + SnbAppContext.cloudServerWebPort + "/query_cloud_server_node.dhtml";
                    URL urlObj = new URL(url);
                    HttpURLConnection con = HttpClientUtils.createHttpURLConnection(urlObj);
                    final int httpCode = con.getResponseCode();
                    if (httpCode == HttpURLConnection.HTTP_OK) {
                        final String result = HttpClientUtils.readData(con);
                        mHandler.post(new Runnable() {
                            @Override
                            public void run() {
                                listener.onSuccess(result);
                            }
                        });
                    } else {
                        mHandler.post(new Runnable() {
                            @Override
                            public void run() {
                                listener.onFailure(httpCode);
                            }
                        });
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                    mHandler.post(new Runnable() {
                        @Override
                        public void run() {
                            listener.onFailure(-1);
                        }
                    });
                }
            }
        }).start();
    }


    public void setServerNode(final String code, final OnNetListener listener) {
        new Thread(new Runnable() {
            @Override
            public void run() {
                try {
                    // code is appended unencoded as extendField inside the path before signing.
                    String url = buildUrl("/sys/change_cloud_server_node.dhtml?extendField="+code) ;
                    Response response = new OkHttpClient().newCall(new Request.Builder().url(url).build()).execute();
                    // The body is read before the status is checked, so a failed reply still
                    // consumes its body. Both failure paths report 500.
                    final String result = response.body().string();
                    if (response.isSuccessful()) {
                        mHandler.post(new Runnable() {
                            @Override
                            public void run() {
                                listener.onSuccess(result);
                            }
                        });
                    } else {
                        mHandler.post(new Runnable() {
                            @Override
                            public void run() {
                                listener.onFailure(500);
                            }
                        });
                    }
                } catch (final Exception e) {
                    e.printStackTrace();
                    mHandler.post(new Runnable() {
                        @Override
                        public void run() {
                            listener.onFailure(500);
                        }
                    });
                }
            }
        }).start();
    }

    /**
     * Fire and forget: no listener is called. The body is read only to complete the exchange, and
     * exceptions are just printed.
     */
    public void cleanInfraredData(final Device device, Object object) {
        new Thread(new Runnable() {
            @Override
            public void run() {
                try {
                    String url = buildUrl("/device/clean_ir_data.dhtml?id="+device.getId()) ;
                    OkHttpClient c = new OkHttpClient();
                    Request request = new Request.Builder().url(url).build();
                    Response response = c.newCall(request).execute();
                    response.body().string();
                } catch (final Exception e) {
                    e.printStackTrace();
                }
            }
        }).start();
    }

    /**
     * 查询室内空气质量数据
     * @param code
     * @param date
     * @param listener
     */
    public void queryIAQData(final String code, final String date, final OnNetListener listener) {

        // date and code are inserted raw into the query. A non-2xx reply and an exception both
        // reach the listener as 500.
        new Thread(new Runnable() {
            @Override
            public void run() {
                try {
                    String url = buildUrl("/air_data/query_by_date.dhtml?date="+date+"&dev_mac="+code);

                    OkHttpClient c = new OkHttpClient();
                    Request request = new Request.Builder().url(url).build();
                    Response response = c.newCall(request).execute();
                    final String result = response.body().string();

                    if (response.isSuccessful()) {
                        mHandler.post(new Runnable() {
                            @Override
                            public void run() {
                                listener.onSuccess(result);
                            }
                        });
                    } else {
                        mHandler.post(new Runnable() {
                            @Override
                            public void run() {
                                listener.onFailure(500);
                            }
                        });
                    }


                } catch (final Exception e) {
                    e.printStackTrace();
                    mHandler.post(new Runnable() {
                        @Override
                        public void run() {
                            listener.onFailure(500);
                        }
                    });
                }
            }


        }).start();



    }


    /**
     * Connects to the host and port given by the caller instead of SnbAppContext and sends no
     * signature. Only the username is in the query, unencoded.
     */
    public void quaryServerInfoByCompany(final String username, final String password,final String host,final String port, final OnNetListener listener) {
        new Thread(new Runnable() {
            @Override
            public void run() {
                String url = "http://" + host+":"+port +"/enterprise/q_all_server_info.dhtml?username=" + username;
                try {
                    URL urlObj = new URL(url);
                    HttpURLConnection con = HttpClientUtils.createHttpURLConnection(urlObj);
                    // The password goes in the form body, not in the URL that logs keep.
                    con.setDoOutput(true);
                    con.setRequestMethod("POST");
                    PrintWriter out = new PrintWriter(con.getOutputStream());
                    // The password is URL-encoded as UTF-8, so characters such as "&" or "="
                    // cannot break the form field.
                    out.write("password=" + URLEncoder.encode(password, "UTF-8"));
                    out.flush();
                    final int httpCode = con.getResponseCode();

                    if (httpCode == HttpURLConnection.HTTP_OK) {
                        final String result = HttpClientUtils.readData(con);
                        mHandler.post(new Runnable() {
                            @Override
                            public void run() {
                                listener.onSuccess(result);
                            }
                        });
                    } else {
                        mHandler.post(new Runnable() {
                            @Override
                            public void run() {
                                listener.onFailure(httpCode);
                            }
                        });
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                    mHandler.post(new Runnable() {
                        @Override
                        public void run() {
                            listener.onFailure(-1);
                        }
                    });
                }
            }
        }).start();
    }


	/**
	 * Fetches "/summary.dhtml?" and hands the raw body or the status code to the listener.
	 */
	public void summaryInfo(final OnNetListener listener) {
		new Thread(new Runnable() {
			@Override
			public void run() {
				String url = buildUrl("/summary.dhtml?");
				try {
					URL urlObj = new URL(url);
					HttpURLConnection con = HttpClientUtils.createHttpURLConnection(urlObj);
					final int httpCode = con.getResponseCode();
					if (httpCode == HttpURLConnection.HTTP_OK) {
						final String result = HttpClientUtils.readData(con);
						mHandler.post(new Runnable() {
							@Override
							public void run() {
								listener.onSuccess(result);
							}
						});
					} else {
						mHandler.post(new Runnable() {
							@Override
							public void run() {
								listener.onFailure(httpCode);
							}
						});
					}
				} catch (Exception e) {
					e.printStackTrace();
					mHandler.post(new Runnable() {
						@Override
						public void run() {
							listener.onFailure(-1);
						}
					});
				}
			}
		}).start();
	}


	/**
	 * The id is part of the path before signing, so buildUrl places "&api=true" after it.
	 */
	public void getInductancePower(final OnNetListener listener, final String id) {
		new Thread(new Runnable() {
			@Override
			public void run() {
				String url = buildUrl("/device/get_inductance_power.dhtml?id="+ id);
				try {
					URL urlObj = new URL(url);
					HttpURLConnection con = HttpClientUtils.createHttpURLConnection(urlObj);
					final int httpCode = con.getResponseCode();

					if (httpCode == HttpURLConnection.HTTP_OK) {
						final String result = HttpClientUtils.readData(con);
						mHandler.post(new Runnable() {
							@Override
							public void run() {
								listener.onSuccess(result);
							}
						});
					} else {
						mHandler.post(new Runnable() {
							@Override
							public void run() {
								listener.onFailure(httpCode);
							}
						});
					}
				} catch (Exception e) {
					e.printStackTrace();
					mHandler.post(new Runnable() {
						@Override
						public void run() {
							listener.onFailure(-1);
						}
					});
				}
			}
		}).start();
	}


	/**
	 * 开关灯相关方法
	 */

	private void OnOffCmd(String wayId, String cmd, int brightness, int colorTem, OnNetListener listener) {
		// Builds the device change command with wayId, action, brightness and colour temperature,
		// then runs httpGet synchronously. It must therefore only be called from a worker thread,
		// as every public caller does.
		String url = buildUrl("/device/change.dhtml?wayId=" + wayId
				+ "&actionType=" + cmd
				+"&brightness="+brightness
				+"&colorTemp="+colorTem);
		httpGet(url, listener);
	}

	/**
	 * Blocking GET used by the light, curtain, lock and remote commands. A null listener is
	 * allowed. A non-2xx reply reports 500 and an exception reports -1.
	 */
	private void httpGet(String urlString, final OnNetListener listener) {
		try {
			URL url = new URL(urlString);
			OkHttpClient c = new OkHttpClient();
			Request request = new Request.Builder().url(url).build();
			Response response = c.newCall(request).execute();
			if (response.isSuccessful()) {
				final String result = response.body().string();
				if (listener != null) mHandler.post(new Runnable() {
					@Override public void run() {
						listener.onSuccess(result);
					}
				});
			} else {
				if (listener != null) mHandler.post(new Runnable() {
					@Override
					public void run() {
						listener.onFailure(500);
					}
				});
				// Closed only on the failure branch. On success string() has already read the body
				// to the end and released it.
				response.body().close();
			}
		} catch (final Exception e) {
			if (listener != null) {
				mHandler.post(new Runnable() {
					@Override
					public void run() {
						listener.onFailure(-1);
					}
				});
			}
		}
	}

	/**
	 * Switches the channel off with action CLOSE and zero brightness and colour temperature.
	 */
	public void OFF(final String wayId, final OnNetListener listener) {
		new Thread(new Runnable() {
			@Override
			public void run() {
                OnOffCmd(wayId, "CLOSE", 0,0,listener);
			}
		}).start();
	}

	/**
	 * Switches the channel on with action OPEN at brightness 100 and colour temperature 100.
	 */
	public void ON(final String wayId, final OnNetListener listener) {
		new Thread(new Runnable() {
			@Override
			public void run() {
                OnOffCmd(wayId, "OPEN", 100,100,listener);
			}
		}).start();
	}

	/**
	 * Sends FLASH at 100/100 so the device can be picked out physically.
	 */
	public void find(final String wayId, final OnNetListener listener) {
		new Thread(new Runnable() {
			@Override
			public void run() {
				OnOffCmd(wayId, "FLASH", 100,100, listener);
			}
		}).start();
	}

	/**
	 * Sends the name of ActionType.REVERSAL with zero brightness and colour temperature.
	 */
	public void reverse(final String wayId, final OnNetListener listener) {
		new Thread(new Runnable() {
			@Override
			public void run() {
                OnOffCmd(wayId, ActionType.REVERSAL.name(), 0,0, listener);
			}
		}).start();
	}

	/**
	 * Runs onOffAll on a new thread with status "ON" for the given type and area.
	 */
	public void onAll(final String type, final String area, final OnNetListener listener) {

		new Thread(new Runnable() {
			@Override
			public void run() {
                onOffAll(type, area, "ON", listener);
			}
		}).start();

	}

	/**
	 * Same as onAll with status "OFF".
	 */
	public void offAll(final String type, final String area, final OnNetListener listener) {

		new Thread(new Runnable() {
			@Override
			public void run() {
                onOffAll(type, area, "OFF", listener);
			}
		}).start();

	}

    /**
     * area is URL-encoded with the platform default charset. type and status are appended raw.
     * httpGet blocks, so this runs on the callers' worker threads.
     */
    private void onOffAll(String type, String area, String status, OnNetListener listener) {
        String url = buildUrl("/device/openAndCloseAll.dhtml?status="+status+"&type="+type+"&area="+ URLEncoder.encode(area));
        httpGet(url, listener);
    }

    /**
     * Sends a curtain action for wayId. A percent of -1 means no position is sent. Any other value
     * is inverted into brightness.
     */
    public void opCurtain(final String wayId, final String action, final int percent, final OnNetListener listener) {

		new Thread(new Runnable() {
			@Override
			public void run() {
				StringBuffer srt = new StringBuffer("/device/change.dhtml?wayId=" + wayId + "&actionType=" + action);
				if(percent!=-1){
					// The position is sent inverted. For example, percent 30 becomes brightness=70
					// and percent 0 becomes brightness=100.
					srt.append("&brightness="+(100-percent));
				}
				httpGet(buildUrl(srt.toString()), listener);
			}
		}).start();


	}

    /**
     * Sends the device id and password to "/lock/open.dhtml?" on a worker thread through httpGet.
     * The listener gets the body, 500 or -1.
     */
    public void opLock(final Device device,final String password, final OnNetListener listener) {
        new Thread(new Runnable() {
            @Override
            public void run() {
                String url = buildUrl("/lock/open.dhtml?id="+device.getId()+"&password="+password);
                httpGet(url, listener);
            }
        }).start();
    }

	/**
	 * Each map entry is appended as "&key=value" without encoding, in the map's own iteration
	 * order. The result is then signed by buildUrl.
	 */
	public void remoteCmd(final String id,final Map<String,String> extendFields,final OnNetListener listener) {
		new Thread(new Runnable() {
			@Override
			public void run() {
				StringBuffer srt = new StringBuffer("");
				srt.append("/sendRemoteData.dhtml?id="+ id);
                for(String key:extendFields.keySet()){
                    srt.append("&" +key+"=" + extendFields.get(key));
                }
                httpGet(buildUrl(srt.toString()), listener);
			}
		}).start();
	}


	/**
	 * Puts the infrared device into learning mode through a signed GET. The reply reaches the
	 * listener through httpGet.
	 */
	public void learnIR(final String irDevId,final OnNetListener listener) {
		new Thread(new Runnable() {
			@Override
			public void run() {
				StringBuffer srt = new StringBuffer("");
				srt.append("/irLearn.dhtml?irDevId="+ irDevId);
                httpGet(buildUrl(srt.toString()), listener);
			}
		}).start();
	}

    /**
     * Blocks the calling thread for a full request to "/hi.html" on the cloud host. It returns 200
     * for any 2xx reply and 500 for everything else, including exceptions, so it must not run on
     * the main thread.
     */
    public int checkInternetStatus(){
        int status;
        String url = "http://" + SnbAppContext.cloudServer + ":" + SnbAppContext.cloudServerWebPort + "/hi.html";
        try {
            Response response = new OkHttpClient().newCall(new Request.Builder().url(url).build()).execute();
            status = response.isSuccessful() ? 200 : 500;
            response.close();
        } catch (Exception e) {
            status = 500;
        }
        return status;
    }

	/**
	 * Uses the explicit-host branch of requestGet with the SnbAppContext host and port and the
	 * empty key and serverId passed here.
	 */
	public void getAllKindGroup(String enterpriseUsername,OnNetListener listener){

		String cmd = "/enterprise/q_tag.dhtml?type=THERMOSTAT_FRESH_AIR&functionType=TEMPRATURE_CTL&enterpriseUsername="+enterpriseUsername;

		requestGet(listener, cmd, SnbAppContext.host, SnbAppContext.port+"", "", "");
	}
	/**
	 * local is URL-encoded as UTF-8 before it joins the query. If encoding throws, the raw text is
	 * kept and the request still goes out.
	 */
	public void getDeviceByEnterpriseCondition(String enterpriseUsername,String local,OnNetListener listener){

		try {
			local = URLEncoder.encode(local,"UTF-8");
		} catch (UnsupportedEncodingException e) {
			e.printStackTrace();
		}

		String cmd = "/enterprise/q_device.dhtml?type=THERMOSTAT_FRESH_AIR&functionType=TEMPRATURE_CTL&local="+local+"&enterpriseUsername="+enterpriseUsername;

		requestGet(listener, cmd, SnbAppContext.host, SnbAppContext.port+"", "", "");
	}

	/**
	 * Same query as getDeviceByEnterpriseCondition plus offline=true. Here local is inserted as
	 * given, without encoding.
	 */
	public void queryOfflineDeviceByEnterprise(String enterpriseUsername,String local,OnNetListener listener){

		String cmd = "/enterprise/q_device.dhtml?type=THERMOSTAT_FRESH_AIR&functionType=TEMPRATURE_CTL&local="+local+"&offline=true"+"&enterpriseUsername="+enterpriseUsername;

		requestGet(listener, cmd, SnbAppContext.host, SnbAppContext.port+"", "", "");
	}


	/**
	 * Positive start and end are added the same way as in queryScheduler. The request is signed
	 * through the explicit-host branch with empty key and server id.
	 */
	public void queryEnterpriseScheduler(final String enterpriseUsername, final long start, final long end, final OnNetListener listener) {

		StringBuilder sb = new StringBuilder();
		sb.append("/enterprise/q_scheduler.dhtml?v=2&enterpriseUsername="+enterpriseUsername);
		if (start > 0) sb.append("&startDate=" + start);
		if (end > 0) sb.append("&endDate=" + end);

		requestGet(listener, sb.toString(),SnbAppContext.host, SnbAppContext.port+"", "", "");
	}


	/**
	 * Signs with the caller's key and serverId against the SnbAppContext host and port.
	 */
	public void deleteScheduler(String serverId,String key,final OnNetListener listener, String id) {
		String cmd = "/scheduler/del.dhtml?id=" + id;
		requestGet(listener, cmd, SnbAppContext.host, SnbAppContext.port + "", key, serverId);

	}


	/**
	 * Deletes a scheduler entry using the SnbAppContext signature.
	 */
	public void deleteScheduler(final OnNetListener listener, String id) {
        StringBuffer srt = new StringBuffer("/scheduler/del.dhtml?");
        srt.append("id=" + id);
        requestGet(listener,srt.toString());
	}

	/**
	 * Deletes a user by id through the explicit-host branch of requestGet with the given key and
	 * serverId.
	 */
	public void deleteUser(String serverId,String key,final OnNetListener listener, String userid) {

		String cmd = "/user/delete.dhtml?id=" + userid;
		requestGet(listener, cmd, SnbAppContext.host, SnbAppContext.port + "", key, serverId);

	}

    /**
     * Hashes str followed by OLD_KEY. Static, so callers do not need the shared object.
     */
    public static String oldSign(final String str) {
        return MD5Utils.md5(str + OLD_KEY);
    }


    /**
     * Both Integer values are unboxed when passed to OnOffCmd, so they must be non-null. Otherwise
     * the worker thread throws before any request is built.
     */
    public void dimmingLight(final String wayId,Integer brightness,Integer colorPer, final OnNetListener listener) {
        new Thread(new Runnable() {
            @Override
            public void run() {
                OnOffCmd(wayId, ActionType.OPEN.name(), brightness ,colorPer, listener);
            }
        }).start();
    }


    /**
     * 设置分组相关相关
     * @param listener 监听类
     * @param deviceId 设备id 多个设备用 , 分割
     * @param group 组名  多个用，分割
     */
    public void saveGroupInfo(OnNetListener listener, String deviceId, String group) {

        // Comma-separated ids and group names go as the form fields "ids" and "groups" to
        // GROUP_SAVE through the three-argument requestPost.
        Map<String,String> paramsMap = new HashMap<>();
        paramsMap.put("ids", deviceId) ;
        paramsMap.put("groups", group) ;

        requestPost(listener, GROUP_SAVE, paramsMap);
    }

    /**
     * 获取分组列表
     */
    public void getGroupList(final OnNetListener onNetListener) {

        // Reads the group list from GROUP_LIST. 200 delivers the body; other codes and -1 mark
        // failure.
        new Thread(new Runnable() {
            @Override
            public void run() {

                String url = buildUrl(GROUP_LIST);
                try {
                    URL urlObj = new URL(url);
                    HttpURLConnection con = HttpClientUtils.createHttpURLConnection(urlObj);
                    // 2. 获取数据
                    final int httpCode = con.getResponseCode();

                    if (httpCode == HttpURLConnection.HTTP_OK) {
                        final String result = HttpClientUtils.readData(con);
                        mHandler.post(new Runnable() {
                            @Override
                            public void run() {
                                onNetListener.onSuccess(result);
                            }
                        });
                    } else {
                        mHandler.post(new Runnable() {
                            @Override
                            public void run() {
                                onNetListener.onFailure(httpCode);
                            }
                        });
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                    mHandler.post(new Runnable() {
                        @Override
                        public void run() {
                            onNetListener.onFailure(-1);
                        }
                    });
                }

            }
        }).start();

    }

    /**
     * 控制分组
     * @param groupName
     * @param actionType
     * @param brightness
     */
    public void lightGroupControl(final String groupName, final ActionType actionType, final int brightness, final int colorTemperature) {

        // actionType is written through its toString. A null listener is passed to httpGet, so the
        // outcome of the group command is discarded.
        new Thread(new Runnable() {
            @Override
            public void run() {
                String cmd = "/device/light_group.dhtml?groupName="+groupName+"&actionType="+actionType+"&brightness="+brightness+"&colorTemp="+colorTemperature;
                String url = buildUrl(cmd);
                httpGet(url, null);
            }
        }).start();

    }

    /**
     * Runs a scene and ignores the outcome: the anonymous listener does nothing in either
     * callback.
     */
    public void exeScene(String id) {
        requestGet(new OnNetListener() {
            @Override public void onSuccess(String result) { }
            @Override public void onFailure(int errorCode) { }
        }, "/scene/exe.dhtml?id="+id);
    }

    /**
     * Sends only id in the query. requestGet signs it with the SnbAppContext values.
     */
    public void restoreData(String key,String id,OnNetListener onNetListener){
        StringBuffer srt = new StringBuffer("/restoreData.dhtml?");
        srt.append("id="+id);
        requestGet(onNetListener,srt.toString());
    }

    /**
     * oldMac goes in as id and newMac as tomac, both unencoded.
     */
    public void replaceDevice(OnNetListener onNetListener,String oldMac, String newMac) {
        StringBuffer srt = new StringBuffer("/replace/device/exe.dhtml?");
        srt.append("id="+oldMac);
        srt.append("&tomac="+newMac);
        requestGet(onNetListener,srt.toString());
    }

    /**
     * 进入事件的下载列表
     * @param netListener
     * @param serverId
     */
    public void readyEventDownloadList(String serverId, OnNetListener netListener) {

        // The outer thread only calls requestGet, which starts its own worker. The actual request
        // therefore runs on a second thread.
        final StringBuffer srt = new StringBuffer("/eventAction/ready_download.dhtml?");
        srt.append("id=" + serverId);

		new Thread(new Runnable() {
			@Override
			public void run() {
                requestGet(netListener,srt.toString());
			}
		}).start();

    }

    /**
     * id and eventId are sent as id and deviceId. The outer thread just launches requestGet, which
     * runs the request on its own thread.
     */
    public void downloadEvent(String id,String eventId, OnNetListener netListener){

        final StringBuffer srt = new StringBuffer("/eventAction/download.dhtml?");
        srt.append("id="+id);
        srt.append("&deviceId="+eventId);
        new Thread(new Runnable() {
            @Override
            public void run() {
        	    requestGet(netListener,srt.toString());
            }
        }).start();
    }

    /**
     * Clears the downloaded event data for id and eventId. The path is built the same way as in
     * downloadEvent.
     */
    public void cleanEventDownloadData(String id,String eventId, OnNetListener netListener){
        final StringBuffer srt = new StringBuffer("/eventAction/clean_downloads.dhtml?");
        srt.append("id="+id);
        srt.append("&deviceId="+eventId);
        new Thread(new Runnable() {
            @Override
            public void run() {
                requestGet(netListener,srt.toString());
            }
        }).start();
    }

    /**
     * 查询用户自定义首页数据
     * @param serverId 用户名 (暂定)
     */
    public void queryCustomHomepage(String serverId, OnNetListener onNetListener) {
        // The value passed as serverId is sent as extendField to look up the custom home page
        // data.
        final StringBuffer srt = new StringBuffer("/custom_page/query_by_user.dhtml?");
        srt.append("extendField="+serverId);
        new Thread(new Runnable() {
            @Override
            public void run() {
                requestGet(onNetListener,srt.toString());
            }
        }).start();

    }

    /**
     * Loads the user list from URL_USER_LIST with the standard 200-only success rule.
     */
    public void queryUserList(final OnNetListener listener) {
        new Thread(new Runnable() {
            @Override
            public void run() {
                try {
                    URL url = new URL(buildUrl(URL_USER_LIST));
                    HttpURLConnection con = HttpClientUtils.createHttpURLConnection(url);
                    final int httpCode = con.getResponseCode();
                    if(httpCode == HttpURLConnection.HTTP_OK){
                        final String result = HttpClientUtils.readData(con);
                        mHandler.post(new Runnable() {
                            @Override
                            public void run() {
                                listener.onSuccess(result);
                            }
                        });
                    }else{
                        mHandler.post(new Runnable() {
                            @Override
                            public void run() {
                                listener.onFailure(httpCode);
                            }
                        });
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                    mHandler.post(new Runnable() {
                        @Override
                        public void run() {
                            listener.onFailure(-1);
                        }
                    });
                }
            }
        }).start();
    }


    /**
     * Reads the custom page settings from URL_CUSTOM_PAGE_SETTING and reports the body or the
     * status.
     */
    public void querySettingCustomPage(final OnNetListener listener) {
        new Thread(new Runnable() {
            @Override
            public void run() {
                try {
                    URL url = new URL(buildUrl(URL_CUSTOM_PAGE_SETTING));
                    HttpURLConnection con = HttpClientUtils.createHttpURLConnection(url);
                    final int httpCode = con.getResponseCode();
                    if (httpCode == HttpURLConnection.HTTP_OK) {
                        final String result = HttpClientUtils.readData(con);
                        mHandler.post(new Runnable() {
                            @Override
                            public void run() {
                                listener.onSuccess(result);
                            }
                        });
                    } else {
                        mHandler.post(new Runnable() {
                            @Override
                            public void run() {
                                listener.onFailure(httpCode);
                            }
                        });
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                    mHandler.post(new Runnable() {
                        @Override
                        public void run() {
                            listener.onFailure(-1);
                        }
                    });
                }
            }
        }).start();
    }

    /**
     * Form POST signed with SnbAppContext values. It reports -1 for non-2xx replies and the
     * response status when an exception follows a received response.
     */
    private void requestPost(final OnNetListener listener,
                             final String url,
                             final Map<String, String> map) {
        new Thread(new Runnable() {
            @Override
            public void run() {
                String requestUrl = buildUrl(url);
                Response response = null;
                try {
                    FormBody.Builder builder = new FormBody.Builder();
                    for (String k : map.keySet()) builder.add(k, map.get(k));
                    FormBody formBody = builder.build();
                    Request request = new Request.Builder()
                            .url(requestUrl)
                            .post(formBody)
                            .build();
                    response = new OkHttpClient().newCall(request).execute();
                    if (response.isSuccessful()) {
                        final String result = response.body().string();
                        mHandler.post(new Runnable() {
                            @Override
                            public void run() {
                                listener.onSuccess(result);
                            }
                        });
                    } else {
                        mHandler.post(new Runnable() {
                            @Override
                            public void run() {
                                listener.onFailure(-1);
                            }
                        });
                    }
                    response.body().close();
                } catch (Exception e) {
                    if (response != null) {
                        final Response finalResponse = response;
                        mHandler.post(new Runnable() {
                            @Override
                            public void run() {
                                listener.onFailure(finalResponse.code());
                            }
                        });
                    } else {
                        mHandler.post(new Runnable() {
                            @Override
                            public void run() {
                                listener.onFailure(-1);
                            }
                        });
                    }
                    // The catch branch also releases a response that was received, so a failed
                    // read does not hold the connection open.
                    if (response != null) response.body().close();
                }
            }
        }).start();
    }

    /**
     * Sends formData as the form field "formPostData" to URL_CUSTOM_PAGE_SETTING_SAVE.
     */
    public void saveCustomPageData(OnNetListener listener, String formData) {
        Map<String, String> map = new HashMap<String, String>();
        map.put("formPostData", formData);
        requestPost(listener, URL_CUSTOM_PAGE_SETTING_SAVE, map);
    }

    /**
     * The id is appended straight to URL_CUSTOM_PAGE_SETTING_DEL before signing.
     */
    public void deleteSettingCustomPage(final OnNetListener listener, final String id) {
        new Thread(new Runnable() {
            @Override
            public void run() {
                try {
                    URL url = new URL(buildUrl(URL_CUSTOM_PAGE_SETTING_DEL+id));
                    HttpURLConnection con = HttpClientUtils.createHttpURLConnection(url);
                    final int httpCode = con.getResponseCode();
                    if (httpCode == HttpURLConnection.HTTP_OK) {
                        final String result = HttpClientUtils.readData(con);
                        mHandler.post(new Runnable() {
                            @Override
                            public void run() {
                                listener.onSuccess(result);
                            }
                        });
                    } else {
                        mHandler.post(new Runnable() {
                            @Override
                            public void run() {
                                listener.onFailure(httpCode);
                            }
                        });
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                    mHandler.post(new Runnable() {
                        @Override
                        public void run() {
                            listener.onFailure(-1);
                        }
                    });
                }
            }
        }).start();
    }

    /**
     * Runs the scene given by senseVo.getId() and reports the body or the status, unlike exeScene,
     * which ignores the result.
     */
    public void execScene(final OnNetListener listener, final SceneVo senseVo) {
        new Thread(new Runnable() {
            @Override
            public void run() {
                String url = buildUrl("/scene/exe.dhtml?"+"&api=true&id="+senseVo.getId());
                try {
                    URL urlObj = new URL(url);
                    HttpURLConnection con = HttpClientUtils.createHttpURLConnection(urlObj);
                    final int httpCode = con.getResponseCode();
                    if (httpCode == HttpURLConnection.HTTP_OK) {
                        final String result = HttpClientUtils.readData(con);
                        mHandler.post(new Runnable() {
                            @Override
                            public void run() {
                                listener.onSuccess(result);
                            }
                        });
                    } else {
                        mHandler.post(new Runnable() {
                            @Override
                            public void run() {
                                listener.onFailure(httpCode);
                            }
                        });
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                    mHandler.post(new Runnable() {
                        @Override
                        public void run() {
                            listener.onFailure(-1);
                        }
                    });
                }
            }
        }).start();

    }

    /**
     * Calls "/zigbee/lock.dhtml?" and delivers the reply with the 200-only success rule.
     */
    public void lockNet(final OnNetListener listener) {
        new Thread(new Runnable() {
            @Override
            public void run() {
                String url = buildUrl("/zigbee/lock.dhtml?");
                try {
                    URL urlObj = new URL(url);
                    HttpURLConnection con = HttpClientUtils.createHttpURLConnection(urlObj);
                    final int httpCode = con.getResponseCode();
                    if (httpCode == HttpURLConnection.HTTP_OK) {
                        final String result = HttpClientUtils.readData(con);
                        mHandler.post(new Runnable() {
                            @Override
                            public void run() {
                                listener.onSuccess(result);
                            }
                        });
                    } else {
                        mHandler.post(new Runnable() {
                            @Override
                            public void run() {
                                listener.onFailure(httpCode);
                            }
                        });
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                    mHandler.post(new Runnable() {
                        @Override
                        public void run() {
                            listener.onFailure(-1);
                        }
                    });
                }
            }
        }).start();
    }

    /**
     * Calls "/zigbee/unlock.dhtml?" with the same success and failure mapping as lockNet.
     */
    public void unLockNet(final OnNetListener listener) {
        new Thread(new Runnable() {
            @Override
            public void run() {
                String url = buildUrl("/zigbee/unlock.dhtml?");
                try {
                    URL urlObj = new URL(url);
                    HttpURLConnection con = HttpClientUtils.createHttpURLConnection(urlObj);
                    final int httpCode = con.getResponseCode();
                    if (httpCode == HttpURLConnection.HTTP_OK) {
                        final String result = HttpClientUtils.readData(con);
                        mHandler.post(new Runnable() {
                            @Override
                            public void run() {
                                listener.onSuccess(result);
                            }
                        });
                    } else {
                        mHandler.post(new Runnable() {
                            @Override
                            public void run() {
                                listener.onFailure(httpCode);
                            }
                        });
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                    mHandler.post(new Runnable() {
                        @Override
                        public void run() {
                            listener.onFailure(-1);
                        }
                    });
                }
            }
        }).start();
    }

    /**
     * Sends the channel number as chn. For example channel 5 gives
     * "/initNetJoinNet/433net.dhtml?chn=5" before buildUrl appends "&api=true".
     */
    public void initNetJoinNet(OnNetListener listener,final int channel) {
        new Thread(new Runnable() {
            @Override
            public void run() {
                String url = buildUrl("/initNetJoinNet/433net.dhtml?"+"chn="+channel);
                try {
                    URL urlObj = new URL(url);
                    HttpURLConnection con = HttpClientUtils.createHttpURLConnection(urlObj);
                    final int httpCode = con.getResponseCode();
                    if (httpCode == HttpURLConnection.HTTP_OK) {
                        final String result = HttpClientUtils.readData(con);
                        mHandler.post(new Runnable() {
                            @Override
                            public void run() {
                                listener.onSuccess(result);
                            }
                        });
                    } else {
                        mHandler.post(new Runnable() {
                            @Override
                            public void run() {
                                listener.onFailure(httpCode);
                            }
                        });
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                    mHandler.post(new Runnable() {
                        @Override
                        public void run() {
                            listener.onFailure(-1);
                        }
                    });
                }
            }
        }).start();
    }

    /**
     * 请求日计划任务列表
     * @param start 开始时间 当天零点零分零秒开始
     * @param end  结束时间
     * @param listener
     */
    public void queryDayTaskList(long start, long end, OnNetListener listener) {
        // Unlike queryScheduler, both bounds are always sent, even when zero, together with
        // v=schedule and by=app_v3.
        StringBuffer srt = new StringBuffer("/queryScheduler/list.dhtml?");
        srt.append("startDate=" + start);
        srt.append("&endDate=" + end);
        srt.append("&v=schedule");
        srt.append("&by=app_v3");
        requestGet(listener, srt.toString());
    }

    /**
     * 请求月计划任务列表
     * @param start 开始时间 当天零点零分零秒开始
     * @param end  结束时间
     * @param listener
     */
    public void queryMonthTaskList(long start, long end, OnNetListener listener) {
        // Requests the calendar view for the range. Both bounds are always included.
        StringBuffer srt = new StringBuffer("/queryScheduler/calendar.dhtml?");
        srt.append("startDate=" + start);
        srt.append("&endDate=" + end);
        srt.append("&by=app_v3");
        requestGet(listener, srt.toString());
    }

    /**
     * Lists all custom holidays via requestGet.
     */
    public void queryAllCustomHoliday(OnNetListener listener){
        StringBuffer srt = new StringBuffer("/scheduler/holiday/query.dhtml?");
        requestGet(listener, srt.toString());
    }


    /**
     * Deletes one holiday by id. The id is appended unencoded.
     */
    public void deleteCustomHoliday(OnNetListener listener,String id){
        StringBuffer srt = new StringBuffer("/scheduler/holiday/del.dhtml?");
        srt.append("id=" + id);
        requestGet(listener, srt.toString());
    }

    /**
     * Serialises the bean to JSON with Gson and posts it as "formPostData". Host, port, key and id
     * are copied from SnbAppContext on the caller's thread.
     */
    public void holidaySave(OnNetListener listener, final ExceptionalDayBean bean) {

        final String host = SnbAppContext.host;
        final String port = SnbAppContext.port+"";
        final String key = SnbAppContext.key_v1;
        final String serverId = SnbAppContext.id;

        Gson gson = new Gson();
        String dataStr = gson.toJson(bean, ExceptionalDayBean.class);
        Map<String, String> map = new HashMap<String, String>();
        map.put("formPostData", dataStr);
        requestPost(listener, "/scheduler/holiday/save.dhtml?", map, host, port, key, serverId);

    }

    /**
     * Blocks the caller for up to about timeOut milliseconds while a worker posts the form. It
     * returns the body of a 2xx reply, or an empty string on timeout, failure or an empty body.
     */
    public String doHttpsPost(final String url, int timeOut, final Map<String, String> map) {
        final OkHttpClient client = createHttpsClient(timeOut) ;
        // One-element arrays hold results the worker can write, because locals captured by the
        // anonymous class must be effectively final.
        final String[] result = {""};
        final boolean[] done = {false};
        new Thread(new Runnable() {
            @Override
            public void run() {
                try {
                    final FormBody.Builder builder = new FormBody.Builder();
                    for (String k : map.keySet()) builder.add(k, map.get(k));
                    FormBody formBody = builder.build();
                    final Request request = new Request.Builder()
                            .url(url)
                            .post(formBody)
                            .build();
                    Response response = client.newCall(request).execute();
                    if(response.isSuccessful()){
                       result[0] = response.body().string() ;
                    }
                    response.body().close();
                } catch (IOException e) {
                    // Set only on IOException. A non-2xx reply sets neither flag, so the caller
                    // waits out the full timeout and gets an empty string.
                    done[0] = true;
                }
            }
        }).start();
        // poll every 100 ms until a result arrives or timeOut ms have passed
        int count = 0 ;
        // With timeOut 1000 the loop sleeps at most 10 times. A result arriving after the last
        // check is lost, because the method has already returned.
        while(count < timeOut){
            count += 100 ;
            try {
                Thread.sleep(100);
            } catch (InterruptedException e) { }
            // Stops early once a non-empty body has arrived or the worker reported an IOException.
            if(result[0].length() > 0 || done[0]) break ;
        }

        return result[0] ;

    }

    /**
     * Removes the group name from device id through requestGet. Both values go into the query
     * unencoded.
     */
    public void removeGroup(final OnNetListener onNetListener,final String id,final String name) {
        StringBuffer srt = new StringBuffer("/device/remove_group.dhtml?");
        srt.append("id="+id);
        srt.append("&groupName="+name);
        requestGet(onNetListener,srt.toString());
    }

    public void queryAllBindInfo(final OnNetListener listener) {

    }

    /**
     * Passes a null listener, so the request is fire and forget.
     */
    public void checkGroup(String id){
        StringBuffer srt = new StringBuffer("/group/check_zigbee_group.dhtml?");
        srt.append("id=" + id);
        requestGet(null, srt.toString());
    }

    /**
     * key is sent as irRemoteType together with id and v=2.
     */
    public void initRemote(String id, String key,OnNetListener listener) {
        StringBuffer srt = new StringBuffer("/initRemoteDevice.dhtml?");
        srt.append("irRemoteType=" + key);
        srt.append("&id=" + id);
        srt.append("&v=2");
        requestGet(listener, srt.toString());
    }

    /**
     * The path already holds "?v=3", so buildUrl appends "&api=true". machineCode and type travel
     * as form fields.
     */
    public void testEmbedIrData(String machineCode, String type, OnNetListener listener) {
        final StringBuffer srt = new StringBuffer("/testIrData.dhtml?v=3");
        Map<String, String> paramsMap = new HashMap<>();
        paramsMap.put("postData", machineCode) ;
        paramsMap.put("functionType", type) ;
        requestPost(listener, srt.toString(), paramsMap);

    }

    /**
     * Sends a fire-and-forget GET with a null listener to sync the device's ASR keys.
     */
    public void syncASRCommands(String id){

        StringBuffer srt = new StringBuffer("/device/sync_asr_key.dhtml?");
        srt.append("id=" + id);
        srt.append("&v=2");
        requestGet(null, srt.toString());

    }
}
