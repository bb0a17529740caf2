/*
 * Looks up Android resource IDs by name at runtime, so other code can refer to strings, colors, a
 * style, layouts and view IDs without generated R fields. init or refresh stores the Resources and
 * package name in static fields. Each nested holder then resolves its IDs with getIdentifier when
 * it is first used, against whatever those fields hold at that moment. One of those two calls must
 * therefore have set the fields before any holder is touched. IDs that are already resolved stay
 * fixed even if refresh later points at another context. A name with no matching resource yields
 * 0.
 */
package com.belvaza.sdk.tools;

import android.content.Context;
import android.content.res.Resources;

public final class ResourceHolder {
    /**
     * Shared by all nested holders and read only while their static initializers run.
     */
    private static Resources resources;
    private static String packageName;

    /**
     * Sets the fields only once and ignores a null context. Both values come from the application
     * context rather than from the context that was passed in.
     */
    public static void init(Context context) {
        if(resources == null && context != null) {
            resources = context.getApplicationContext().getResources();
            packageName = context.getApplicationContext().getPackageName();
        }

    }
    /**
     * Unlike init, this overwrites both fields on every call and takes them from the given context
     * as is. Holders whose classes are already initialized keep their old IDs; only holders first
     * used after this call see the new values. A null context throws here.
     */
    public static void refresh(Context context) {
        resources = context.getResources();
        packageName = context.getPackageName();
    }

    /**
     * String resource IDs. The first read of any field initializes the whole class, so every
     * lookup below runs at that moment, in declaration order.
     */
    public static final class StringRes {
        /**
         * Must stay above the lookups: static fields initialize from top to bottom, so moving it
         * below them would pass a null type name to getIdentifier.
         */
        private static String typeName = "string";
        /**
         * Here and in other lines the field name differs from the resource name; for example,
         * btnRegisteText looks up btnRegisteTxt. Renaming a field leaves the lookup unchanged, but
         * the string must match the resource name exactly.
         */
        public static int btnRegisteText = resources.getIdentifier("btnRegisteTxt", typeName, packageName);
        public static int findPwdText = resources.getIdentifier("tvFindPwdTxt", typeName, packageName);
        /**
         * agreementUrl and agreementCancelUrl hold IDs of string resources, not the URLs
         * themselves; the text has to be read through Resources using these IDs.
         */
        public static int agreementUrl = resources.getIdentifier("agreement_url", typeName, packageName);
        public static int agreementCancelUrl = resources.getIdentifier("agreement_cancel_url", typeName, packageName);
        /**
         * These names use the belvaza_sdk_ prefix in snake case, while most other names in this
         * class are camelCase, some with a ys4fun prefix.
         */
        public static int phoneSmsTip = resources.getIdentifier("belvaza_sdk_phone_sms_tip", typeName, packageName);
        public static int phoneSmsTip2 = resources.getIdentifier("belvaza_sdk_phone_sms_tip2", typeName, packageName);
        public static int phoneNumError2 = resources.getIdentifier("belvaza_sdk_phone_num_error2", typeName, packageName);
        public static int phoneNumError = resources.getIdentifier("belvaza_sdk_phone_num_error", typeName, packageName);
        public static int authCodeError = resources.getIdentifier("belvaza_sdk_authcode_error", typeName, packageName);
        public static int pwdErrorText = resources.getIdentifier("pwdErrorTxt", typeName, packageName);
        public static int phoneCodeSendText = resources.getIdentifier("phoneCodeSendTxt", typeName, packageName);
        public static int phoneRegisteredText = resources.getIdentifier("phoneRegistedTxt", typeName, packageName);
        public static int resetPwdSuccess = resources.getIdentifier("resetPwdSuccess", typeName, packageName);
        public static int cancelLoginTip = resources.getIdentifier("cancelLoginTip", typeName, packageName);


        /**
         * Each numbered name is a separate resource; textViewValue9 and textViewValue10 share
         * nothing but their prefix.
         */
        public static int textViewValue9 = resources.getIdentifier("textViewValue9", typeName, packageName);
        public static int textViewValue10 = resources.getIdentifier("textViewValue10", typeName, packageName);
        public static int textViewValue16 = resources.getIdentifier("textViewValue16", typeName, packageName);
        /**
         * dialogTip, dialogTip1 and dialogTip2 map to three separate resources, and the Java field
         * names drop the ys4fun prefix.
         */
        public static int dialogTip2 = resources.getIdentifier("ys4funDialogTip2", typeName, packageName);
        public static int dialogTip = resources.getIdentifier("ys4funDialogTip", typeName, packageName);
        public static int smsButtonText3 = resources.getIdentifier("btnSMSTxt3", typeName, packageName);
        public static int netError3 = resources.getIdentifier("ys4funNetError3", typeName, packageName);
        public static int netError2 = resources.getIdentifier("ys4funNetError2", typeName, packageName);
        public static int dialogTip1 = resources.getIdentifier("ys4funDialogTip1", typeName, packageName);
        public static int ucChange = resources.getIdentifier("ys4funUCChange", typeName, packageName);
        public static int ucBind = resources.getIdentifier("ys4funUCBind", typeName, packageName);



        /**
         * A missing name does not stop the class from loading: getIdentifier returns 0, and the
         * problem only shows up when that 0 is later passed to a resource call, which throws
         * Resources.NotFoundException.
         */
        public static int newPwdNotSame = resources.getIdentifier("ys4funNewPwdNotSame", typeName, packageName);
        public static int updatePwdSuccess = resources.getIdentifier("updatePwdSuccess", typeName, packageName);
        public static int bindSuccess = resources.getIdentifier("ys4funBindSuccess", typeName, packageName);
        public static int ucTips = resources.getIdentifier("ys4funUCTips", typeName, packageName);

        public static int submitSuccess = resources.getIdentifier("ys4funSubmitSuccess", typeName, packageName);

        public static int changeBindText = resources.getIdentifier("btnChangeBindTxt", typeName, packageName);
        public static int wxPayCheckTips2 = resources.getIdentifier("ys4funWxPayCheckTips2", typeName, packageName);
        public static int payTip7 = resources.getIdentifier("ys4funPayTip7", typeName, packageName);
        public static int codeText2 = resources.getIdentifier("etCodeTxt2", typeName, packageName);

        public static int protocolText = resources.getIdentifier("tvProtocolTxt", typeName, packageName);
        public static int protocolText3 = resources.getIdentifier("tvProtocolTxt3", typeName, packageName);
        public static int protocolText4 = resources.getIdentifier("tvProtocolTxt4", typeName, packageName);
        public static int btnConfirmText = resources.getIdentifier("ys4funBtnConfirmTxt", typeName, packageName);

        public static int touristBindTip2 = resources.getIdentifier("touristBindTip2", typeName, packageName);
        public static int smsVerifyFailed = resources.getIdentifier("ys4funSmsVerifyFailed", typeName, packageName);
        public static int wxPayCheckTips3 = resources.getIdentifier("ys4funWxPayCheckTips3", typeName, packageName);

        public static int accountCancelResultTitle = resources.getIdentifier("ys4funAccountCancelResultTitle", typeName, packageName);
        public static int accountCancel = resources.getIdentifier("ys4funAccountCancel", typeName, packageName);
        public static int accountCancelTitle = resources.getIdentifier("ys4funAccountCancelTitle", typeName, packageName);

        public static int userAgreement = resources.getIdentifier("ys4funUserAgreement", typeName, packageName);
        public static int privacyAgreement = resources.getIdentifier("ys4funPrivacyAgreement", typeName, packageName);

        public static int questionBug = resources.getIdentifier("ys4funQuestionBug", typeName, packageName);
        public static int questionSuggestion = resources.getIdentifier("ys4funQuestionSuggestion", typeName, packageName);
        public static int questionComplain = resources.getIdentifier("ys4funQuestionComplain", typeName, packageName);

        public static int uploadImgFailure = resources.getIdentifier("ys4funUploadImgFailure", typeName, packageName);
        public static int uploadImgTips = resources.getIdentifier("ys4funUploadImgTips", typeName, packageName);

        public static int cancelTips2 = resources.getIdentifier("ys4funCancelTips2", typeName, packageName);
    }
    /**
     * Color resource IDs, resolved the same way as StringRes but in a separate class, so reading a
     * color does not trigger the string lookups, and the reverse is also true.
     */
    public static final class ColorRes {
        /**
         * Must come before the lookups, for the same reason as in StringRes.
         */
        private static String typeName = "color";
        public static int textColorRed = resources.getIdentifier("belvaza_sdk_text_color_red", typeName, packageName);
        public static int agreementBlue = resources.getIdentifier("belvaza_sdk_agreement_blue", typeName, packageName);
        /**
         * Unlike its neighbours, this name has no belvaza prefix. It shares one namespace with
         * every other color resource in the package.
         */
        public static int halfTransparent = resources.getIdentifier("half_transparent", typeName, packageName);
        /**
         * textColorBlack100 and textColorGray follow the same belvaza_sdk_text_color_ pattern as
         * textColorRed.
         */
        public static int textColorBlack100 = resources.getIdentifier("belvaza_sdk_text_color_black_100", typeName, packageName);
        public static int textColorGray = resources.getIdentifier("belvaza_sdk_text_color_gray", typeName, packageName);
    }
    /**
     * Holds a single style ID; the class initializes on the first read of activityDialog.
     */
    public static final class StyleRes {
        private static String typeName = "style";
        public static int activityDialog = resources.getIdentifier("ys4funsdk_activity_dialog", typeName, packageName);
    }
    /**
     * Layout IDs used for inflation. If a layout name is missing, the field holds 0, and the
     * failure appears at the later inflate call rather than here.
     */
    public static final class LayoutRes {
        private static String typeName = "layout";
        /**
         * web_protocol_layout is the only name in this group without the belvaza_ prefix.
         */
        public static int webProtocolLayout = resources.getIdentifier("web_protocol_layout", typeName, packageName);
        public static int userCenterItemLayout = resources.getIdentifier("belvaza_user_center_item", typeName, packageName);
        public static int changeBindPhoneLayout = resources.getIdentifier("belvaza_change_bind_phone", typeName, packageName);
        public static int phoneBindLayout = resources.getIdentifier("belvaza_phone_bind_layout", typeName, packageName);
        public static int touristBindDetailLayout = resources.getIdentifier("belvaza_tourist_bind_detail_layout", typeName, packageName);
        public static int userCenterLayout = resources.getIdentifier("belvaza_user_center", typeName, packageName);
        public static int accountCancelLayout = resources.getIdentifier("belvaza_account_cancel", typeName, packageName);
        public static int submitQuestionLayout = resources.getIdentifier("belvaza_submit_question", typeName, packageName);
        public static int thirdBindLayout = resources.getIdentifier("belvaza_third_bind_layout", typeName, packageName);
        public static int photoSelectLayout = resources.getIdentifier("belvaza_photo_select_layout", typeName, packageName);

    }
    /**
     * View IDs as used with findViewById. Android id names are shared across the package, so one
     * value here serves every layout that declares that name.
     */
    public static final class IdRes {
        /**
         * Must come before the lookups, as in the other holders.
         */
        private static String typeName = "id";
        public static int pwdTipView = resources.getIdentifier("tvPwdTip", typeName, packageName);
        public static int protocolView = resources.getIdentifier("tvProtocol", typeName, packageName);
        public static int titleModuleView = resources.getIdentifier("tvTitleModule", typeName, packageName);
        public static int backImage = resources.getIdentifier("imgBack", typeName, packageName);

        public static int dotImage = resources.getIdentifier("imgDot", typeName, packageName);
        public static int activationBackImage = resources.getIdentifier("imgActivationBack", typeName, packageName);
        public static int protocolLayout = resources.getIdentifier("layProtocol", typeName, packageName);
        public static int activationLayout = resources.getIdentifier("layActivation", typeName, packageName);

        /**
         * listView and webView are plain id names in this package, looked up like any other, even
         * though they match widget class names in lowercase.
         */
        public static int listView = resources.getIdentifier("listView", typeName, packageName);
        public static int activationCodeInput = resources.getIdentifier("etActivationCode", typeName, packageName);
        public static int smsButton = resources.getIdentifier("btnSMS", typeName, packageName);
        public static int oldSmsButton = resources.getIdentifier("btnOldSMS", typeName, packageName);
        public static int checkButton = resources.getIdentifier("btnCheck", typeName, packageName);
        public static int submitButton = resources.getIdentifier("btnSubmit", typeName, packageName);
        public static int protocolButton = resources.getIdentifier("btnProtocol", typeName, packageName);
        public static int protocolCheckBox = resources.getIdentifier("cbProtocol", typeName, packageName);
        public static int activationButton = resources.getIdentifier("btnActivation", typeName, packageName);
        public static int webView = resources.getIdentifier("webView", typeName, packageName);
        public static int bulletinLayout = resources.getIdentifier("layBulletin", typeName, packageName);
        public static int bulletinView = resources.getIdentifier("tvBulletin", typeName, packageName);
        public static int bulletinTitleView = resources.getIdentifier("tvBulletinTitle", typeName, packageName);
        public static int bulletinButton = resources.getIdentifier("btnBulletin", typeName, packageName);
        public static int bindTipLayout = resources.getIdentifier("layBindTip", typeName, packageName);
        public static int bindDetailLayout = resources.getIdentifier("layBindDetail", typeName, packageName);
        public static int changeLayout = resources.getIdentifier("layChange", typeName, packageName);
        public static int loginLayout = resources.getIdentifier("layLogin", typeName, packageName);
        public static int bindButton = resources.getIdentifier("btnBind", typeName, packageName);

        /**
         * confirmBtn and confirmButton look up different names, btnComfirm and btnConfirm, so they
         * are two distinct IDs; a layout has to declare the name that the caller reads.
         */
        public static int confirmBtn = resources.getIdentifier("btnComfirm", typeName, packageName);
        /**
         * backImage2 and backImage resolve imgBack2 and imgBack, which are separate IDs.
         */
        public static int backImage2 = resources.getIdentifier("imgBack2", typeName, packageName);
        public static int areaView = resources.getIdentifier("tvArea", typeName, packageName);
        public static int itemView = resources.getIdentifier("tvItem", typeName, packageName);

        public static int phoneInput = resources.getIdentifier("etPhone", typeName, packageName);
        /**
         * codeInput and oldCodeInput are resolved from etCode and etOldCode, just as smsButton and
         * oldSmsButton are resolved from btnSMS and btnOldSMS.
         */
        public static int codeInput = resources.getIdentifier("etCode", typeName, packageName);
        public static int oldCodeInput = resources.getIdentifier("etOldCode", typeName, packageName);
        public static int pwdInput = resources.getIdentifier("etPwd", typeName, packageName);
        public static int nameInput = resources.getIdentifier("etName", typeName, packageName);
        public static int idNumInput = resources.getIdentifier("etIDNum", typeName, packageName);
        public static int reasonInput = resources.getIdentifier("etReason", typeName, packageName);
        public static int contactInput = resources.getIdentifier("etContact", typeName, packageName);

        public static int oldLayout = resources.getIdentifier("layOld", typeName, packageName);
        public static int bindLayout = resources.getIdentifier("layBind", typeName, packageName);
        public static int titleView = resources.getIdentifier("tvTitle", typeName, packageName);
        public static int topLine = resources.getIdentifier("topLine", typeName, packageName);
        public static int contentLayout = resources.getIdentifier("layContent", typeName, packageName);
        public static int contentView = resources.getIdentifier("tvContent", typeName, packageName);
        public static int clickContentLayout = resources.getIdentifier("layClickContent", typeName, packageName);

        public static int resultView = resources.getIdentifier("tvResult", typeName, packageName);
        /**
         * Unlike most names in this class, icon has no short prefix.
         */
        public static int icon = resources.getIdentifier("icon", typeName, packageName);
        public static int confirmButton = resources.getIdentifier("btnConfirm", typeName, packageName);
        public static int tipsView = resources.getIdentifier("tvTips", typeName, packageName);

        public static int rightView = resources.getIdentifier("tvRight", typeName, packageName);
        public static int loginButton = resources.getIdentifier("btnLogin", typeName, packageName);

        /**
         * The img, rel and imgClose groups each have three IDs numbered 1 to 3, and each ID is
         * resolved separately.
         */
        public static int image1 = resources.getIdentifier("img1", typeName, packageName);
        public static int image2 = resources.getIdentifier("img2", typeName, packageName);
        public static int image3 = resources.getIdentifier("img3", typeName, packageName);
        public static int relativeLayout1 = resources.getIdentifier("rel1", typeName, packageName);
        public static int relativeLayout2 = resources.getIdentifier("rel2", typeName, packageName);
        public static int relativeLayout3 = resources.getIdentifier("rel3", typeName, packageName);
        public static int closeImage1 = resources.getIdentifier("imgClose1", typeName, packageName);
        public static int closeImage2 = resources.getIdentifier("imgClose2", typeName, packageName);
        public static int closeImage3 = resources.getIdentifier("imgClose3", typeName, packageName);


        /**
         * These are the last lookups in IdRes; any field added to this class is looked up together
         * with them on first use.
         */
        public static int albumView = resources.getIdentifier("tvAlbum", typeName, packageName);
        public static int cameraView = resources.getIdentifier("tvCamera", typeName, packageName);
        public static int cancelView = resources.getIdentifier("tvCancel", typeName, packageName);
    }
}
