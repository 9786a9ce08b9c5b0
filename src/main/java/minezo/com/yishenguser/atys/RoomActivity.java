/*
 * Screen that only supplies the aty_room layout to BaseAty; its view and data hooks do nothing.
 */
package minezo.com.yishenguser.atys;

import android.widget.TextView;

import minezo.com.yishenguser.R;

public class RoomActivity extends BaseAty {


    private TextView tvVersion;

    @Override
    protected int getLayoutID() {
        return R.layout.aty_room;
    }

    @Override
    protected void initData() {
    }


    @Override
    protected void initView() {

    }
}
