/*
 * Loads the points rules for the session's headquarters, shows them as switches and number fields,
 * and sends edited values back. initViews binds the views, builds the search keypad whose confirm
 * button calls saveRules, creates two presenters over the same member repository, and posts
 * loadRules for 200 ms later. The query result is stored in memberRules, whose id the update
 * request needs, so saving is refused until a query has succeeded. Each points switch enables or
 * greys out its paired field through setInputEnabled. Results return through the four presenter
 * view callbacks, each of which hides the loading indicator.
 */
package com.dravivia.pos.presentation.view.dialog.member;

import android.content.Context;
import android.graphics.Color;
import android.widget.EditText;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.dravivia.common.android.common.utils.SafeUtil;
import com.dravivia.common.android.common.utils.ToastCommom;
import com.dravivia.common.android.common.view.ToggleButton;
import com.dravivia.pos.R;
import com.dravivia.pos.data.net.RepositoryManagerImpl;
import com.dravivia.pos.data.repository.MemberRepository;
import com.dravivia.pos.domain.model.BaseModel;
import com.dravivia.pos.domain.model.model.member.MemberRuleModel;
import com.dravivia.pos.domain.model.param.member.QueryMemberRulesParam;
import com.dravivia.pos.domain.model.param.member.UpdateMemberRulesParam;
import com.dravivia.pos.main.helper.edittext.EditTextHelper;
import com.dravivia.pos.main.session.SessionManager;
import com.dravivia.pos.main.utils.FormatUtils;
import com.dravivia.pos.main.utils.MoneyCalculator;
import com.dravivia.pos.presentation.presenter.MemberPresenter;
import com.dravivia.pos.presentation.presenter.impl.MemberPresenterImpl;
import com.dravivia.pos.presentation.view.adapter.cashier.SearchKeyBoardViewUtil;
import com.dravivia.pos.presentation.view.dialog.base.BaseDialog;

/**
 * 会员规则dialog
 */
public class MemberRulesDialog extends BaseDialog implements MemberPresenter.QueryMemberRulesView,
        MemberPresenter.UpdateMemberRulesView {
    private EditText consumeAmountInput;
    private EditText extraInput;
    private EditText newMemberPointInput;
    private ToggleButton consumeAddPointSwitch;
    private ToggleButton newMemberAddPointSwitch;
    private ToggleButton pointDeductionSwitch;

    private TextView pointDeductionText;

    /**
     * Both presenters report to this dialog. Queries go through one and updates through the other.
     */
    private MemberPresenter queryPresenter;
    private MemberPresenter updatePresenter;

    /**
     * 会员规则
     */
    private MemberRuleModel memberRules;

    public MemberRulesDialog(Context context) {
        super(context);
    }

    @Override
    protected int getLayoutId() {
        return R.layout.dialog_member_rules;
    }

    @Override
    protected void initViews() {
        bindCloseButton(R.id.rl_dialog_close);

        bindViews();
        initSearchKeyboard();

        initPresenters();

        // loadRules runs on the decor view's message queue 200 ms later rather than inside
        // initViews.
        getWindow().getDecorView().postDelayed(new Runnable() {
            @Override
            public void run() {
                loadRules();
            }
        }, 200L);
    }

    private void initPresenters() {
        MemberRepository repository = RepositoryManagerImpl.getInstance().getMemberRepository();
        queryPresenter = new MemberPresenterImpl(this, repository);
        updatePresenter = new MemberPresenterImpl(this, repository);
    }

    private void bindViews() {
        consumeAmountInput = (EditText) findViewById(R.id.et_consume_amount);
        newMemberPointInput = (EditText) findViewById(R.id.et_new_regist_member_add_point_value);
        consumeAddPointSwitch = (ToggleButton) findViewById(R.id.tb_consume_add_point_switch);
        newMemberAddPointSwitch = (ToggleButton) findViewById(R.id.tb_new_regist_member_add_point_switch);
        pointDeductionSwitch = (ToggleButton) findViewById(R.id.tb_point_deduction_rule_switch);
        pointDeductionText = (TextView) findViewById(R.id.tv_point_deduction);

        EditTextHelper.registerInput(this, consumeAmountInput);
        EditTextHelper.registerInput(this, extraInput);
        EditTextHelper.registerInput(this, newMemberPointInput);

        EditTextHelper.setIntegerFilter(context, consumeAmountInput, 5);
        EditTextHelper.setIntegerFilter(context, newMemberPointInput, 5);

        // The fields start disabled and every switch starts off. showRules later turns them on to
        // match the loaded rules.
        setInputEnabled(consumeAmountInput, false);
        setInputEnabled(newMemberPointInput, false);

        consumeAddPointSwitch.setToggleOff();
        newMemberAddPointSwitch.setToggleOff();
        pointDeductionSwitch.setToggleOff();

        // Switching on enables the paired field, and switching off greys it out again. The same
        // applies to the new-member switch below.
        consumeAddPointSwitch.setOnToggleChanged(new ToggleButton.OnToggleChanged() {
            @Override
            public void onToggle(boolean on) {
                if (on) {
                    setInputEnabled(consumeAmountInput, true);
                } else {
                    setInputEnabled(consumeAmountInput, false);
                }
            }
        });

        newMemberAddPointSwitch.setOnToggleChanged(new ToggleButton.OnToggleChanged() {
            @Override
            public void onToggle(boolean on) {
                if (on) {
                    setInputEnabled(newMemberPointInput, true);
                } else {
                    setInputEnabled(newMemberPointInput, false);
                }
            }
        });
    }

    private void initSearchKeyboard() {
        RelativeLayout keyboardRoot = (RelativeLayout) findViewById(R.id.rl_search_keyboard);
        SearchKeyBoardViewUtil util = new SearchKeyBoardViewUtil(keyboardRoot, true) {
            // The keypad needs no reaction to typing. Only its confirm button matters here.
            @Override
            protected void onInputChanged() {

            }
        };

        util.setDialog(this);
        util.setConfirmButton(resources.getString(R.string.txt_tv_member_save), new SearchKeyBoardViewUtil.OnConfirmCallback() {
            @Override
            public void onConfirm() {
                saveRules();
            }
        });
    }

    /**
     * 读取规则
     */
    private void loadRules() {
        showDefaultLoading();

        QueryMemberRulesParam param = new QueryMemberRulesParam();
        param.setHqId(SessionManager.getInstance().getHqId());
        queryPresenter.queryMemberRules(param);
    }

    @Override
    public void queryMemberRulesSuccess(MemberRuleModel model) {
        hideProgress();
        // A null model shows a not-found toast and leaves memberRules null, so saveRules will
        // refuse to save.
        if (model == null) {
            ToastCommom.ToastShow(context, resources.getString(R.string.text_member_rules_str_09));
        } else {
            memberRules = model;
            showRules(memberRules);
        }
    }

    @Override
    public void queryMemberRulesFail(int errorCode, String errorMsg) {
        hideProgress();
        ToastCommom.ToastShow(context, errorMsg);
    }

    /**
     * 显示规则详情
     */
    private void showRules(MemberRuleModel model) {
        if (model == null) {
            return;
        }
        // The generate cost is cast to int, which drops any fraction. For example, 10.5 shows as
        // "10".
        consumeAmountInput.setText(String.valueOf((int) model.getGenerateCost()));
        newMemberPointInput.setText(String.valueOf(model.getFirstPoint()));
        // The deduction text is filled with "1" and the model's worth formatted as money.
        pointDeductionText.setText(String.format(resources.getString(R.string.txt_tv_member_point_deduction_rule),
                "1", FormatUtils.formatMoney(model.getWorth())));
        // A flag equal to 1 turns a switch on and enables its field. Any other value turns the
        // switch off, and the field keeps the disabled state from bindViews.
        if (model.getIsExchange() == 1) {
            consumeAddPointSwitch.setToggleOn();
            setInputEnabled(consumeAmountInput, true);
        } else {
            consumeAddPointSwitch.setToggleOff();
        }

        if (model.getIsGetPoint() == 1) {
            newMemberAddPointSwitch.setToggleOn();
            setInputEnabled(newMemberPointInput, true);
        } else {
            newMemberAddPointSwitch.setToggleOff();
        }

        // This switch is only ever turned on here. It otherwise stays off from bindViews, and it
        // has no paired field.
        if (model.getIsPointRate() == 1) {
            pointDeductionSwitch.setToggleOn();
        }
    }

    private void setInputEnabled(EditText editText, boolean enabled) {
        // Enabled fields show blue and disabled fields grey. The tag records the state as a
        // string.
        String color = enabled ? "#479EFF" : "#CCCCCC";
        editText.setTextColor(Color.parseColor(color));
        editText.setEnabled(enabled);
        editText.setTag(enabled ? "CanInPut" : "NotCanInPut");
    }

    /**
     * 保存规则
     */
    private void saveRules() {

        // Checks run in a fixed order: login first, then whether rules were loaded, then field
        // values only for the switches that are on.
        if (SessionManager.getInstance().isNotLogin()) {
            ToastCommom.ToastShow(context, resources.getString(R.string.text_member_rules_str_10));
            return;
        }

        if (memberRules == null) {
            ToastCommom.ToastShow(context, resources.getString(R.string.text_member_rules_str_09));
            return;
        }

        String consumeMoney = consumeAmountInput.getText().toString().trim();
        String newMemberPoint = newMemberPointInput.getText().toString().trim();

        double consumeMoneyNumber = SafeUtil.toDouble(consumeMoney);
        int newMemberPointNumber = SafeUtil.toInt(newMemberPoint);

        // A field is validated only while its switch is on. When the switch is off, the field's
        // parsed value is still sent.
        if (consumeAddPointSwitch.isToggleOn()) {
            if (consumeMoneyNumber <= 0) {
                ToastCommom.ToastShow(context, resources.getString(R.string.text_member_rules_str_07));
                return;
            }
        }
        if (newMemberAddPointSwitch.isToggleOn()) {
            if (newMemberPointNumber <= 0) {
                ToastCommom.ToastShow(context, resources.getString(R.string.text_member_rules_str_06));
                return;
            }
        }

        UpdateMemberRulesParam param = new UpdateMemberRulesParam();
        param.setId(memberRules.getId());
        param.setHqId(SessionManager.getInstance().getHqId());
        // Each switch becomes 1 when on and 0 when off, matching the flags that showRules reads.
        param.setIsGetPoint(newMemberAddPointSwitch.isToggleOn() ? 1 : 0);
        param.setIsExchange(consumeAddPointSwitch.isToggleOn() ? 1 : 0);
        param.setIsPointRate(pointDeductionSwitch.isToggleOn() ? 1 : 0);
        param.setFirstPoint(newMemberPointNumber);
        // The minimum cost is the consume amount passed through MoneyCalculator.divide by 1 with 2
        // as the last argument, so 10 stays 10.
        param.setMinCost(MoneyCalculator.divide(consumeMoneyNumber, 1, 2));
        // Type, generate point and worth are sent as fixed values, whatever the loaded rule held.
        // For example, a loaded worth of 0.05 is sent back as 0.01.
        param.setType(0);
        param.setGenerateCost(consumeMoneyNumber);
        param.setGeneratePoint(1.0);
        param.setWorth(0.01);

        // The loading indicator is shown before the request, and both update callbacks hide it.
        showDefaultLoading();
        updatePresenter.updateMemberRules(param);
    }

    @Override
    public void updateMemberRulesSuccess(BaseModel model) {
        hideProgress();
        ToastCommom.ToastShow(context, resources.getString(R.string.text_member_rules_str_05));
        // Only a successful save closes the dialog. On failure the dialog stays open with the
        // user's edits.
        dismiss();
    }

    @Override
    public void updateMemberRulesFail(int errorCode, String errorMsg) {
        hideProgress();
        ToastCommom.ToastShow(context, errorMsg);
    }

}
