/*
 * Callback that a multiple-choice question fires with its selected answers.
 */
package com.obbetor.sxna.bean;

import java.util.List;

/**问卷调查-多选按钮事件监听
 *
 */
public interface CheckBoxChangeListner {
	void onSelectChange(List<String> answer);
}
