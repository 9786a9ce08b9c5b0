/*
 * Base for activities that sets the layout from getLayoutID, registers with the default EventBus
 * from onCreate until onDestroy, and calls initData before initView. Every subclass inherits a
 * subscriber that, on the string event go_login, finishes the screen, calls SpUtil.clearData and
 * opens the login screen.
 */
package minezo.com.yishenguser.atys;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v7.app.AppCompatActivity;

import de.greenrobot.event.EventBus;
import de.greenrobot.event.Subscribe;
import de.greenrobot.event.ThreadMode;

import minezo.com.yishenguser.utils.SpUtil;

/**
 * description ：抽象类基activity
 */
public abstract class BaseAty extends AppCompatActivity {


    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The layout is set first so that subclasses can find their views in initData and
        // initView.
        setContentView(getLayoutID());
        EventBus.getDefault().register(this);
        initData();
        initView();
    }

    /**
     * 返回当前activity 的布局
     * @return 布局资源 id
     */
    protected abstract int getLayoutID();

    protected abstract void initView();

    protected abstract void initData();



    @Override
    protected void onDestroy() {
        super.onDestroy();
        EventBus.getDefault().unregister(this);
    }

    @Subscribe(threadMode = ThreadMode.MainThread)
    public void helloEventBus(String message){
        if("go_login".equals(message)){
            finish();
            SpUtil.clearData();
            LoginAty.startSelf(this);
        }
    }
}
