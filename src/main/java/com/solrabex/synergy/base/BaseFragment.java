/*
 * Abstract fragment base that drives the BaseUI hooks: getArguments in onCreate, initUI in
 * onActivityCreated when there is no saved state, and viewDidAppear whenever the started,
 * resumed-once and visible flags are all set. Whichever of onStart, setUserVisibleHint or onResume
 * sets the last flag makes the call. On resume it may reflectively call one @ResetData method on
 * the newest fragment, gated by BaseActivity.mIsResume.
 */
package com.solrabex.synergy.base;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.SystemClock;
import android.view.LayoutInflater;

import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;
import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import com.solrabex.synergy.synergyApplication;

import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.util.List;
import java.util.Objects;

public abstract class BaseFragment extends Fragment implements BaseUI  {
    public static final String TAG = "BaseFragment";
    protected LayoutInflater mLayoutInflater;
    protected long mLastClickTime = 0;
    protected BroadcastReceiver mLocalDataReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            onLocalBroadcastDataReceive(intent);
        }
    };
    protected Boolean isDataLoaded = false;
    private Boolean isStarted = false;
    private Boolean isVisible = false;
    /**
     * Set on the first onResume and never cleared, so afterwards only the started and visible
     * flags gate viewDidAppear.
     */
    private Boolean isInitalize = false;
    protected Fragment mFragment = null;

    protected boolean isDoubleClick() {
        if (SystemClock.elapsedRealtime() - mLastClickTime < 1000){
            return true;
        }
        else {
            mLastClickTime = SystemClock.elapsedRealtime();
            return false;
        }
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();

        LocalBroadcastManager.getInstance(Objects.requireNonNull(getActivity())).unregisterReceiver(mLocalDataReceiver);
    }

    @Override
    public void onStart() {
        super.onStart();

        isStarted = true;

        if(isInitalize && isVisible) {
            if(getActivity() != null)
                viewDidAppear();
        }
    }

    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        super.setUserVisibleHint(isVisibleToUser);

        isVisible = isVisibleToUser;

        if(isStarted && isInitalize) {
            if(getActivity() != null)
                viewDidAppear();
        }
    }



    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        mLayoutInflater = (LayoutInflater)synergyApplication.getAppContext().getSystemService(Context.LAYOUT_INFLATER_SERVICE);

        getArguments(savedInstanceState);
    }

    @Override
    public void onResume() {
        super.onResume();

        isInitalize = true;

        // Once all flags are set, both onStart and onResume call viewDidAppear, so implementations
        // can run more than once.
        if(isStarted && isVisible) {
            if(getActivity() != null)
                viewDidAppear();
        }

        try {
            List<Fragment> fragments = getFragmentManager().getFragments();
            // Only replaced when the manager holds more than three fragments (four gives index 3);
            // otherwise mFragment keeps its earlier value.
            if (fragments.size() > 3)
                mFragment = fragments.get(fragments.size() - 1);
            // Clearing the static flag after one invocation means only one fragment handles each
            // armed resume.
            if (mFragment != null && BaseActivity.mIsResume) {
                Class myClass = mFragment.getClass();
                Method[] myClassMethods = myClass.getDeclaredMethods();
                for (Method method : myClassMethods) {
                    // getDeclaredMethods lists only the fragment's own class, and setAccessible
                    // lets private methods be invoked.
                    method.setAccessible(true);
                    ResetData resetData = method.getAnnotation(ResetData.class);
                    if (resetData != null) {
                        // The method's signature must match isParametre: true passes isReset as
                        // its single boolean argument, and false calls it with none.
                        if (resetData.isParametre())
                            method.invoke(mFragment, resetData.isReset());
                        else
                            method.invoke(mFragment);
                        BaseActivity.mIsResume = false;
                        // Only the first annotated method is run, and getDeclaredMethods returns
                        // methods in no specified order.
                        break;
                    }
                }

            }
        } catch (IllegalAccessException e) {
            e.printStackTrace();
        } catch (InvocationTargetException e) {
            e.printStackTrace();
        }
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        // Attaching a fragment disarms the reset so its own first resume does not trigger it.
        BaseActivity.mIsResume = false;
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // Skipped when restoring from saved state, so initUI always receives null here.
        if (savedInstanceState == null) {
            initUI(savedInstanceState);
        }
    }

    protected void onLocalBroadcastDataReceive(Intent data) {

    }
}
