/*
 * Fills the member panel under rootView from MemberCache: name or masked phone, level, points,
 * balance and avatar. showMemberInfo and refreshMemberInfo both make the panel visible and re-read
 * every value, while hideMemberInfo only hides it. The exit view clears the cached member and
 * shows a toast, but this listener does not hide the panel.
 */
package com.dravivia.pos.presentation.view.fragment.retail.left.handler;

import android.content.Context;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.dravivia.common.android.common.utils.ToastCommom;
import com.dravivia.pos.R;
import com.dravivia.pos.main.imageload.ImageLoader;
import com.dravivia.pos.main.utils.FormatUtils;
import com.dravivia.pos.main.utils.MemberCache;

import de.hdodenhof.circleimageview.CircleImageView;

/**
 * <p>类说明</p>
 * 1、显示会员信息，也可刷新数据
 * <p>
 *
 */

public class MemberInfoHelper {

    private Context context;
    private View rootView;
    private CircleImageView profileImage; //用户头像
    private TextView nameText;
    private TextView levelText;
    private TextView pointText;
    private TextView balanceText;
    private View exitMemberView;

    public MemberInfoHelper(Context context, View rootView) {
        this.context = context;
        this.rootView = rootView;

        bindViews();
    }

    private void bindViews() {
        profileImage = (CircleImageView) findView(R.id.iv_profile_image);
        nameText = (TextView) findView(R.id.tv_member_name);
        levelText = (TextView) findView(R.id.tv_member_level);
        pointText = (TextView) findView(R.id.tv_member_point);
        balanceText = (TextView) findView(R.id.tv_member_balance);
        exitMemberView = findView(R.id.rl_exit_member);

        exitMemberView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                MemberCache.getInstance().clearMember();
                ToastCommom.ToastShow("会员已退出");
            }
        });
    }

    private View findView(int viewId) {
        return rootView.findViewById(viewId);
    }

    /** 显示会员信息 */
    public void showMemberInfo() {
        // Requires MemberCache.getMember() to be non-null, because level and avatar are read from
        // it directly; otherwise a NullPointerException is thrown.
        rootView.setVisibility(View.VISIBLE);
        String name = MemberCache.getInstance().getName();
        String phone = MemberCache.getInstance().getPhone();
        // An empty or null name falls back to the masked phone number.
        nameText.setText(TextUtils.isEmpty(name) ? FormatUtils.maskPhone(phone) : name);
        levelText.setText(MemberCache.getInstance().getMember().getMemberLevelName());
        pointText.setText(FormatUtils.formatPoint(MemberCache.getInstance().getPoint()));
        balanceText.setText(FormatUtils.formatMoney(MemberCache.getInstance().getBalance()));
        loadAvatar(profileImage, MemberCache.getInstance().getMember().getImageUrl());
    }

    /** 隐藏会员信息界面 */
    public void hideMemberInfo() {
        rootView.setVisibility(View.GONE);
    }

    /**
     * Same as showMemberInfo, so a refresh also makes a hidden panel visible.
     */
    public void refreshMemberInfo() {
        showMemberInfo();
    }

    private void loadAvatar(ImageView imageView, String path) {
        // The default account icon is passed for both drawable arguments of the loader.
        ImageLoader.getInstance().load(context, path, imageView, R.drawable.icon_account_default,
                R.drawable.icon_account_default);
    }

}
