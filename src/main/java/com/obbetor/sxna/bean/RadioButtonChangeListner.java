/*
 * Callback that receives the chosen answer when a single-choice selection changes.
 */
package com.obbetor.sxna.bean;

/**单选按钮-修改事件监听
 *
 */
public interface RadioButtonChangeListner {
	void onChangeSelectListner(String answer);
}
