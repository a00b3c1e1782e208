package com.qualevik.app.FitHere.ctrl;

import android.app.Application;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.ServiceConnection;
import android.os.IBinder;

/**
 * The main controller: starts and binds the app's main service (IMainService), which the pages
 * reach through mIMainService once it is bound.
 */
public class IMain_Ctr {

    private static final IMain_Ctr me = new IMain_Ctr();

    private Application mApp;
    private boolean mBinding = false;

    /** null until the service is bound. */
    public IMainService mIMainService = null;

    public static IMain_Ctr getMe() {
        return me;
    }

    public void SetApplication(Application app) {
        mApp = app;
    }

    /** Starts the main service and binds it; a second call while bound or binding does nothing. */
    public void IMainService_Init() {
        if (mBinding) {
            return;
        }
        Intent intent = new Intent(mApp, IMainService.class);
        mApp.startService(intent);
        mBinding = mApp.bindService(intent, mConnection, Context.BIND_AUTO_CREATE);
    }

    private final ServiceConnection mConnection = new ServiceConnection() {
        @Override
        public void onServiceConnected(ComponentName name, IBinder binder) {
            if (binder instanceof IMainService.LocalBinder) {
                mIMainService = ((IMainService.LocalBinder) binder).getService();
            }
        }

        @Override
        public void onServiceDisconnected(ComponentName name) {
            mIMainService = null;
        }
    };
}
