/*
 * Links the push installation to the logged-in user's id. It acts only when the session has user
 * info with a user. The installation is updated only when the stored PUSH_LINK_ID is empty or
 * differs from the current id. That id is written to PUSH_LINK_ID only after the save callback
 * reports no error, so after a failed save the condition still holds on the next run.
 */
package com.dravodor.xbl.task;

import com.avos.avoscloud.AVException;
import com.avos.avoscloud.AVInstallation;
import com.avos.avoscloud.SaveCallback;
import com.bramezo.sdk.net.executor.TaskBasic;
import com.bramezo.sdk.util.SharedPreferenceUtil;
import com.bramezo.sdk.util.StringUtil;
import com.dravodor.xbl.app.SessionContext;
import com.dravodor.xbl.net.bean.UserInfo;

public class TaskUserDevice extends TaskBasic<Void> {
	private String userID = "";
	private String installationID = "";
	
	@Override
	public Void execute() {
		try {
			UserInfo temp = SessionContext.getUserInfo();
			if ((null != temp) && (null != temp.user)) {
				userID = ("" + temp.user.id);

				installationID = AVInstallation.getCurrentInstallation().getInstallationId();
				if (StringUtil.isEmpty(installationID)) {
					// If no installation id exists yet, a background save starts and the id is
					// read again at once. If it is still empty, the link is skipped.
					AVInstallation.getCurrentInstallation().saveInBackground();
					installationID = AVInstallation.getCurrentInstallation().getInstallationId();
				}

				String lastLinkID = SharedPreferenceUtil.getInstance().getString(
						"PUSH_LINK_ID");

				// 仅在用户与上次绑定的不同时重新绑定
				if ((!StringUtil.isEmpty(userID))
						&& (!StringUtil.isEmpty(installationID))
						&& ((!StringUtil.isNotEmpty(lastLinkID)) || (!lastLinkID
								.equals(userID)))) {
					AVInstallation mInstallation = AVInstallation.getCurrentInstallation();
					mInstallation.put("userID", userID);
					mInstallation.saveEventually(new SaveCallback() {

						@Override
						public void done(AVException e) {
							if (e == null) {

								SharedPreferenceUtil.getInstance().setString(
										"PUSH_LINK_ID", userID);
							} else {
								e.printStackTrace();
							}

						}
					});
				}
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
		return null;
	}
}
