/*
 * Callback that receives a text input's answer string whenever the text changes.
 */
package com.obbetor.sxna.bean;

/**文本输入框-改变事件监听
 *
 */
public interface EditTextChangeListner {
	void editTextChangelistner(String answer);
}
