/*
 * One page of the guide. It inflates fragment_guide, and in onActivityCreated it reads the
 * GuideViewInfoBean stored under "bean" and fills the title image, the center image and the go
 * button from it. The go button goes through ViewUtils.setDebouncedClick to customClick, which
 * opens MainActivity and finishes the host activity, ending the guide. Binding waits for
 * onActivityCreated because it needs rootView, which onCreateView sets first.
 */
package com.oblelin.parking.ui.start.fragment;

import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.RequiresApi;

import com.oblelin.parking.R;
import com.oblelin.parking.bean.GuideViewInfoBean;
import com.oblelin.parking.util.ViewUtils;
import com.oblelin.parking.ui.base.BaseHttpFragment;
import com.oblelin.parking.ui.listener.CustomClickListener;
import com.oblelin.parking.ui.main.MainActivity;

/**
 * 引导页面的fragment
 */
public class GuideFragment extends BaseHttpFragment implements CustomClickListener{

    private View rootView;

    /**
     * 为引导页面的图片赋予Resource
     * @param bean GuideViewInfoBean
     */
    private void bindGuideInfo(GuideViewInfoBean bean) {

        ImageView guide_title = rootView.findViewById(R.id.fragment_guide_title);
        guide_title.setImageResource(bean.getTitlePictureId());
        ImageView guide_center = rootView.findViewById(R.id.fragment_guide_center);
        guide_center.setImageResource(bean.getCenterPictureId());
        ImageView guide_bottom = rootView.findViewById(R.id.fragment_guide_bottom);
        TextView guide_go = rootView.findViewById(R.id.fragment_guide_go);
        // The go button is shown only on pages whose bean asks for it, but the click handler is
        // attached on every page.
        if (bean.isGoButtonIsShow()){
            guide_go.setVisibility(View.VISIBLE);
        } else {
            guide_go.setVisibility(View.GONE);
        }
        ViewUtils.setDebouncedClick(guide_go, this);

    }

    /**
     * 通过bundle设置fragment
     * @param bundle 参数
     * @return fragment
     */
    public static GuideFragment newInstance(Bundle bundle) {
        GuideFragment fragment = new GuideFragment();
        // The caller's Bundle is copied, so later changes to it do not alter this fragment's
        // arguments. The copy is shallow, so the bean object itself is shared.
        bundle = new Bundle(bundle);
        fragment.setArguments(bundle);
        return fragment;
    }

    /**
     * 立即体验点击事件
     * @param v View
     */
    @Override
    public void customClick(View v) {
        startActivity(new Intent(getActivity(), MainActivity.class));
        getActivity().finish();
    }

    /**
     * Activity创建完成后绑定引导信息
     * @param savedInstanceState 保存实例
     */
    @RequiresApi(api = Build.VERSION_CODES.M)
    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        GuideViewInfoBean bean = null;
        // Without arguments or a bean, the views keep their layout defaults and no click handler
        // is set.
        if (getArguments() != null) {
            bean = (GuideViewInfoBean) getArguments().getSerializable("bean");
        }
        if (bean != null) {
            bindGuideInfo(bean);
        }
    }

    /**
     * 为activity中的fragment配置布局
     * @param inflater 膨胀器
     * @param container 容器
     * @param savedInstanceState 保存对象
     * @return 根视图
     */
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
            Bundle savedInstanceState) {
        // Inflating with a null parent means the root's layout parameters from the XML are not
        // applied; the container decides the view's size.
        rootView = inflater.inflate(R.layout.fragment_guide, null);
        return rootView;
    }

    @Override
    public void onDestroy() {

        super.onDestroy();

    }

    /**
     * 设置字体大小
     */
    @Override
    public void onResume() {

        super.onResume();

        /*
         * 重置字体大小为正常
         */
        ViewUtils.resetFontScale(getContext());

    }

}
