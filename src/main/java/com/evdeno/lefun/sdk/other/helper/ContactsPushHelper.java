/*
 * Pushes a list of contacts to the connected watch and forwards progress and outcome to one
 * PushCallback. A caller sets the contact list and callback on the shared singleton, then calls
 * start. start picks the transfer by the device's IC platform string: "JL2" goes through the Jieli
 * contacts helper, and any other value goes through the TJD contacts push tool for the connecting
 * MAC. Both paths translate their own listener events into onProgress, onSuccess and onFailure,
 * and skip them while no callback is set.
 */
package com.evdeno.lefun.sdk.other.helper;

import com.jieli.jl_rcsp.task.SimpleTaskListener;
import com.evdeno.lefun.sdk.LefunSdk;
import com.evdeno.lefun.sdk.device.jieli.helper.JLContactsPushHelper;
import com.evdeno.lefun.sdk.other.DeviceInfoUtils;
import com.evdeno.lefun.sdk.other.LefunPrint;
import com.evdeno.lefun.sdk.other.callback.DevicePushCallBack;
import com.evdeno.lefun.sdk.other.callback.PushCallback;
import com.evdeno.lefun.sdk.other.model.ContactBean;
import com.evdeno.lefun.sdk.other.tools.ContactsPushTool;

import java.util.ArrayList;
import java.util.List;

public class ContactsPushHelper {
    private static final String TAG = "ContactsPushHelper";
    /**
     * Starts empty, so calling start without setContactBeanList pushes an empty list. The setter
     * keeps the caller's list by reference.
     */
    private List<ContactBean> contactBeanList = new ArrayList<>();

    private PushCallback callback;
    /**
     * Eagerly created single instance; the list and callback persist across pushes until they are
     * replaced.
     */
    private static ContactsPushHelper contactsPushHelper = new ContactsPushHelper();

    private ContactsPushHelper(){
    }

    public static ContactsPushHelper getInstance(){
        return contactsPushHelper;
    }

    public void setContactBeanList(List<ContactBean> contactBeanList) {
        this.contactBeanList = contactBeanList;
    }

    public void setPushCallback(PushCallback callback) {
        this.callback = callback;
    }

    public void start() {
        //先判断是什么方案,杰里使用杰里的协议推送,其他方案走TJD自有的协议推送
        String devIcPlatform = DeviceInfoUtils.INSTANCE.getDevIcPlatform();
        // Exact string match: only "JL2" selects the Jieli protocol.
        if(devIcPlatform.equals("JL2")) {
            pushWithJL();
        }
        else {
            pushWithTJD();
        }
    }


    private void pushWithTJD() {
        LefunPrint.i(TAG, "推送联系人，走tjd协议");
        ContactsPushTool.Companion.getInstance().startPush(contactBeanList, LefunSdk.INSTANCE.getConnectingMac(), new DevicePushCallBack() {
            @Override
            public void onProgress(float progress) {
                if (callback != null) {
                    callback.onProgress(progress);
                }
            }

            @Override
            public void onFailure(String msg) {
                if (callback != null) {
                    // The failure message from the tool is dropped, because PushCallback.onFailure
                    // takes no arguments.
                    callback.onFailure();
                }
            }

            @Override
            public void onSuccess() {
                if (callback != null) {
                    callback.onSuccess();
                }
            }
        });
    }

    private void pushWithJL() {
        LefunPrint.i(TAG, "推送联系人，走JL协议");
        JLContactsPushHelper.getInstance().startPush(LefunSdk.INSTANCE.getContext(), contactBeanList, new SimpleTaskListener() {

            @Override
            public void onBegin() {
                super.onBegin();
            }

            @Override
            public void onProgress(int progress) {
                super.onProgress(progress);
                if (callback != null) {
                    // Jieli reports whole percentages, and dividing by 100f turns them into a
                    // fraction. For example, 45 becomes 0.45.
                    callback.onProgress(progress / 100f);
                }
            }

            @Override
            public void onFinish() {
                super.onFinish();
                if (callback != null) {
                    callback.onSuccess();
                }
            }

            @Override
            public void onError(int reason, String msg) {
                super.onError(reason, msg);
                if (callback != null) {
                    callback.onFailure();
                }
            }
        });
    }


    public interface callback {
        void onProgress(float progress);

        void onSuccess();

        void onError(int code ,String msg);
    }

}
