/*
 * Lets the user report a target by picking one reason from a list or typing text, then sends the
 * report and closes. start passes the target type and id as extras. onCreate binds lvReport, and
 * initView builds one unchecked ReportModel per string in the options array, adds a footer holding
 * the text box and counter, and wires single-choice selection into reasonType. The submit menu
 * item stays disabled until a row is clicked. submitReport then sends type, id, reason and text
 * through DataManager and finishes the screen on both success and failure.
 */
package com.calridex.facecover.ui.activities;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.calridex.facecover.R;
import com.calridex.facecover.util.ActivityHelper;
import com.calridex.facecover.data.DataManager;
import com.calridex.facecover.data.model.ReportModel;
import com.calridex.facecover.data.model.SuccessEntity;
import com.calridex.facecover.data.remote.ErrorMetaParser;
import com.calridex.facecover.ui.base.BaseActivity2;
import com.calridex.facecover.view.SimpleTextWatcher;

import rx.functions.Action1;

import java.util.ArrayList;
import java.util.List;

/**
 * 用户举报界面
 */
public class ReportActivity extends BaseActivity2 {

    public static final int OPTION_ONE = 1;
    public static final int OPTION_TWO = 2;
    public static final int OPTION_THREE = 3;

    private static final String EXTRA_TYPE = "type";
    private static final String EXTRA_ID = "id";

    @BindView(R.id.lv_report)
    ListView lvReport;
    /**
     * These footer views are not bound by ButterKnife; initView assigns them from the inflated
     * footer layout.
     */
    EditText reportEditText;
    TextView counterView;
    View footerView;

    private List<ReportModel> reportModels;
    private MenuItem submitItem;
    private ReportAdapter adapter;
    //举报对象类型
    private int reportTargetType;
    //举报对象ID
    private String targetId;
    //举报理由
    private int reasonType;

    /**
     * Shows the current length against 150, so 12 typed characters show "12 / 150". It is attached
     * only while the activity is resumed.
     */
    private SimpleTextWatcher counterWatcher = new SimpleTextWatcher() {
        @Override
        public void afterTextChanged(Editable s) {
            super.afterTextChanged(s);
            counterView.setText(String.format("%s / 150", s.length()));
        }
    };

    /**
     * Launches the screen. In initView a missing type reads as 0 and a missing id as null.
     */
    public static void start(Context context, int type, String id) {
        Intent intent = new Intent(context, ReportActivity.class);
        intent.putExtra(EXTRA_TYPE, type);
        intent.putExtra(EXTRA_ID, id);
        context.startActivity(intent);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        ActivityHelper.init(this);
        // Binding must happen before initView, which dereferences lvReport at once.
        ButterKnife.bind(this);

        initView();
    }

    private void initView() {
        Intent intent = getIntent();
        reportTargetType = intent.getIntExtra(EXTRA_TYPE, 0);
        targetId = intent.getStringExtra(EXTRA_ID);

        reportModels = new ArrayList<>();
        String[] options = getResources().getStringArray(R.array.array_options_user_report);

        for (String s : options) {
            reportModels.add(new ReportModel(s, false));
        }

        // Resource 0 is never inflated because getView is overridden and inflates its own row
        // layout. The adapter wraps reportModels itself, so changing a model and calling
        // notifyDataSetChanged redraws it.
        adapter = new ReportAdapter(this, 0, reportModels);
        lvReport.setAdapter(adapter);

        footerView = LayoutInflater.from(this).inflate(R.layout.view_report_footer, null);
        reportEditText = (EditText) footerView.findViewById(R.id.et_report);
        counterView = (TextView) footerView.findViewById(R.id.tv_counter);

        // Passing false makes the footer unselectable, so item clicks come only from option rows
        // and their positions index reportModels directly.
        lvReport.addFooterView(footerView, null, false);
        lvReport.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // Clearing every model before checking the clicked one keeps at most one option
                // marked.
                for (ReportModel model : reportModels) {
                    model.setCheck(false);
                }
                // For example, a click on position 2 stores reason code 3.
                reasonType = toReasonCode(position);

                // submitItem is set in onCreateOptionsMenu; choosing any row is what enables
                // submitting.
                submitItem.setEnabled(true);
                reportModels.get(position).setCheck(true);
                adapter.notifyDataSetChanged();
            }
        });
        reportEditText.setOnFocusChangeListener(new View.OnFocusChangeListener() {
            @Override
            public void onFocusChange(View v, boolean hasFocus) {
                // Focusing the text box selects the last option instead and sets reasonType to 6,
                // the same code toReasonCode returns for position 5. adapter.getCount() equals the
                // size of reportModels because the footer is not part of this adapter.
                if (hasFocus) {
                    for (ReportModel model : reportModels) {
                        model.setCheck(false);
                    }
                    reasonType = 6;
                    reportModels.get(adapter.getCount() - 1).setCheck(true);
                    adapter.notifyDataSetChanged();
                }
            }
        });
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Adding here and removing in onPause pairs each registration with one removal, so the
        // watcher is never added twice across resume cycles.
        reportEditText.addTextChangedListener(counterWatcher);
    }

    @Override
    protected void onPause() {
        super.onPause();
        reportEditText.removeTextChangedListener(counterWatcher);
    }

    @Override
    protected int getLayoutId() {
        return R.layout.activity_report;
    }

    @Override
    protected CharSequence getTitleText() {
        return getString(R.string.title_report);
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        getMenuInflater().inflate(R.menu.menu_submit, menu);
        submitItem = menu.findItem(R.id.action_submit);
        // Starts disabled; the list click listener enables it once a reason is chosen.
        submitItem.setEnabled(false);
        return true;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {

        if (item.getItemId() == R.id.action_submit) {
            submitReport();
        }

        return super.onOptionsItemSelected(item);
    }

    /**
     * 发送举报信息
     */
    private void submitReport() {
        // An empty text box sends an empty string as content.
        String content = reportEditText.getText().toString();
        if (TextUtils.isEmpty(content))
            content = "";

        // The request subscription is handed to addSubscription. On success a toast appears only
        // when the entity reports success, but the screen finishes in either case.
        addSubscription(DataManager.getInstance(getApplicationContext())
                .report(reportTargetType, targetId, reasonType, content)
                .subscribe(new Action1<Object>() {
                    @Override
                    public void call(Object o) {
                        onSuccess((SuccessEntity) o);
                    }

                    public void onSuccess(SuccessEntity entity) {
                        if (entity.isSuccess()) {
                            Toast.makeText(ReportActivity.this, R.string.message_report_success, Toast.LENGTH_SHORT).show();
                        }
                        finish();
                    }
                }, new Action1() {
                    @Override
                    public void call(Object throwable) {
                        onError((Throwable) throwable);
                    }

                    public void onError(Throwable e) {
                        // Only the ReportAlreadyExistsError code gets its own message. Any other
                        // error code shows the generic failure toast, and the screen closes either
                        // way.
                        if (ErrorMetaParser.parse(e).getCode().equals("ReportAlreadyExistsError")) {
                            Toast.makeText(ReportActivity.this, R.string.message_has_report, Toast.LENGTH_SHORT).show();
                        } else {
                            Toast.makeText(ReportActivity.this, R.string.message_report_fail, Toast.LENGTH_SHORT).show();
                        }
                        finish();
                    }
                }));
    }

    // 列表位置转为举报理由编号
    private int toReasonCode(int position) {
        // Positions 1 to 5 map to position + 1, so position 3 gives 4. Position 0 and any other
        // value fall to the default code 1.
        switch (position) {
            case 1:
                return 2;
            case 2:
                return 3;
            case 3:
                return 4;
            case 4:
                return 5;
            case 5:
                return 6;
            default:
                return 1;
        }
    }

    /**
     * Caches a row's reason text and check icon so getView looks them up once per inflated row.
     */
    static class ViewHolder {
        @BindView(R.id.tv_reason)
        TextView tvReason;
        @BindView(R.id.iv_checked)
        ImageView ivChecked;

        ViewHolder(View view) {
            ButterKnife.bind(this, view);
        }
    }

    public static class ReportAdapter extends ArrayAdapter<ReportModel> {

        public ReportAdapter(Context context, int resource, List<ReportModel> objects) {
            super(context, resource, objects);
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            ViewHolder viewHolder;
            // A recycled row already carries its ViewHolder as a tag, so only new rows are
            // inflated and bound.
            if (convertView == null) {
                convertView = LayoutInflater.from(getContext()).inflate(R.layout.view_report_item, parent, false);
                viewHolder = new ViewHolder(convertView);
                convertView.setTag(viewHolder);
            } else {
                viewHolder = (ViewHolder) convertView.getTag();
            }

            viewHolder.tvReason.setText(getItem(position).getReason());
            // GONE rather than INVISIBLE, so unchecked rows take no space for the icon.
            viewHolder.ivChecked.setVisibility(getItem(position).isCheck() ? View.VISIBLE : View.GONE);

            return convertView;
        }
    }
}
