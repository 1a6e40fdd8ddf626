/*
 * Two-method callback that signals whether a network request succeeded or failed.
 */
package com.obbetor.sxna.util;

/*网络请求成功失败接口
 */
public interface GetData {
	void onSucces();
	void onFailed();
}
