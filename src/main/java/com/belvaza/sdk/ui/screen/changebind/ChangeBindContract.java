package com.belvaza.sdk.ui.screen.changebind;

import com.belvaza.sdk.base.mvp.MvpView;
import com.belvaza.sdk.model.GeetestVerifySuccessBean;

/**
 * 换绑手机界面的 MVP 契约接口。
 *
 * <p>定义了该 Feature 的 View 和 Presenter 接口。</p>
 */
public interface ChangeBindContract {
    /** 换绑界面的 View 接口，用于更新 UI */
    interface ChangeBindView extends MvpView {
        /** 绑定手机号成功回调 */
        void onBindSuccess();

        /** 换绑手机号成功回调 */
        void onChangeSuccess();

        /**
         * 发送验证码成功后启动倒计时按钮。
         *
         * @param type 发送类型，1 表示旧手机验证码，2 表示新手机验证码
         */
        void startCountdown(int type);

        /**
         * 短信验证码校验成功回调。
         **/
        void onSmsVerified();

        /**
         * 短信验证码校验失败回调。
         *
         * @param message 错误信息
         */
        void onSmsVerifyFailed(String message);
    }

    /** 换绑界面的 Presenter 接口，用于处理业务逻辑 */
    interface ChangeBindActions {
        /**
         * 发送短信验证码。
         *
         * @param regionNo 国家码
         * @param phone    手机号
         * @param operType 操作类型，Fragment 当前传入 "bind"
         * @param type     发送类型，传入后 View 可根据该值刷新对应按钮的倒计时文案
         * @param geetestParams 极验校验结果，可为 null
         *
         * @see ChangeBindView#startCountdown(int)
         */
        void sendSmsCode(String regionNo, String phone, String operType, int type, GeetestVerifySuccessBean geetestParams);

        /**
         * 校验旧手机短信验证码。
         *
         * @param regionNo 国家码
         * @param phone    登录手机号
         * @param code     短信验证码
         * @param operType 操作类型，绑定场景传入 "bind"
         *
         * @see ChangeBindView#onSmsVerified()
         * @see ChangeBindView#onSmsVerifyFailed(String)
         */
        void verifySmsCode(String regionNo, String phone, String code, String operType);

        /**
         * 执行换绑手机号。
         *
         * @param regionNo 国家码
         * @param phone    新的手机号码
         * @param code     新手机号收到的短信验证码
         *
         * @see ChangeBindView#onChangeSuccess()
         */
        void changeBindPhone(String regionNo, String phone, String code);

        /**
         * 执行绑定手机号。
         *
         * @param regionNo 国家码
         * @param phone    新的手机号码
         * @param code     新手机号收到的短信验证码
         * @param password 账号密码
         *
         * @see ChangeBindView#onBindSuccess()
         */
        void bindPhone(String regionNo, String phone, String code, String password);
    }
}
