/*
 * Shows workflow delegations in two tabs that share one ListView: delegated agents (agentStatus 0)
 * and flows not yet delegated (agentStatus 1). Each tab loads its first page through
 * MessageProcess.send, puts its adapter into the list and calls refreshOperation to rebuild the
 * bar buttons and the bottom panel. Scrolling to the end of the list fetches more rows and appends
 * them. In edit mode (isEdit), taps toggle rows into agentSelected or flowSelected. The bottom
 * button then removes the selected delegations, or opens FlowAgentNewActivity with the selected
 * flows; an OK result from it switches to the agent tab and reloads.
 */
package com.dornemex.ecp.android.workflow.ui;

import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.view.KeyEvent;
import android.view.View;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.ListView;

import com.dornemex.ecp.android.domain.AgentInfo;
import com.dornemex.ecp.android.domain.FlowInfo;
import com.dornemex.ecp.android.message.AgentFlowRequest;
import com.dornemex.ecp.android.message.AgentFlowResponse;
import com.dornemex.ecp.android.message.CommonResponse;
import com.dornemex.ecp.android.message.NotAgentFlowRequest;
import com.dornemex.ecp.android.message.NotAgentFlowResponse;
import com.dornemex.ecp.android.message.RemoveAgentRequest;
import com.dornemex.ecp.android.message.RemoveAllAgentRequest;
import com.dornemex.ecp.android.net.EcpHttpRESTHelper;
import com.dornemex.ecp.android.net.MessageProcess;
import com.dornemex.ecp.android.net.Response;
import com.dornemex.ecp.android.utils.AndroidUtils;
import com.dornemex.ecp.android.utils.Callback;
import com.dornemex.ecp.android.view.DialogUtils;
import com.dornemex.ecp.android.workflow.R;
import com.dornemex.ecp.android.workflow.adapter.AgentInfoAdapter;
import com.dornemex.ecp.android.workflow.adapter.FlowAgentAdapter;

import java.util.ArrayList;
import java.util.List;

/**
 * 流程委托
 */
public class FlowAgentListActivity extends ActionBarActivity {

    /**
     * Request code for FlowAgentNewActivity; onActivityResult looks only at resultCode, not at
     * this value.
     */
    private static int FLOW_AGENT_LIST = 70;
    private ListView lv_agent;
    private Button btn_agent;
    private Button btn_not_agent;
    private List<AgentInfo> agentList;
    private List<FlowInfo> flowList;
    private List<AgentInfo> agentSelected = new ArrayList<AgentInfo>();
    private List<FlowInfo> flowSelected = new ArrayList<FlowInfo>();
    private AgentInfoAdapter<AgentInfo> ai;
    private FlowAgentAdapter<FlowInfo> fa;
    private Button btn_agent_op;
    /**
     * Position one past the last visible row, kept by onScroll. It equals the adapter count once
     * the end of the list is on screen.
     */
    private int lastItem = 0;
    /**
     * Current tab: 0 lists delegated agents, 1 lists undelegated flows. It starts at 1, so
     * initView loads the undelegated flows first.
     */
    private int agentStatus = 1;
    /**
     * Row taps change the selection only while this is true; refreshOperation and the adapters'
     * setEdit also follow it.
     */
    private boolean isEdit = false;
    private LinearLayout ll_agent_info;
    private LinearLayout ll_agent_op;
    /**
     * Totals reported by the server in the last response, not the number of rows loaded.
     * loadNextPage and refreshOperation use them to decide on paging and the edit button.
     */
    private int agentCount = 0;
    private int flowCount = 0;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.flow_agent);
        initView();
    }

    //初始化view控件的方法
    private void initView() {
        //actionbar
        initActionBar();
        setActionTitle("委托流程");


        iv_right.setVisibility(View.INVISIBLE);

        //头部切换Tab
        btn_agent = (Button) findViewById(R.id.btn_agent);
        btn_agent.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                // A new selection list is made before reloading; initAgent's callback passes it to
                // the adapter with setSelected. agentStatus is set after the request is sent, so
                // refreshOperation in the callback reads whatever value it has by then.
                agentSelected = new ArrayList<AgentInfo>();
                initAgent();
                btn_agent.setClickable(false);
                btn_not_agent.setClickable(true);
                isEdit = false;
                agentStatus = 0;
            }
        });
        btn_not_agent = (Button) findViewById(R.id.btn_not_agent);
        btn_not_agent.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                // Mirrors the agent tab handler: initNotAgent does not clear flowSelected itself,
                // so the earlier picks are dropped here by swapping in a new list.
                flowSelected = new ArrayList<FlowInfo>();
                initNotAgent();
                btn_agent.setClickable(true);
                btn_not_agent.setClickable(false);
                isEdit = false;
                agentStatus = 1;
            }
        });

        btn_agent.setClickable(false);
        btn_not_agent.setClickable(true);

        //中部ListView
        lv_agent = (ListView) findViewById(R.id.lv_agent);

        //适配器
        ai = new AgentInfoAdapter<AgentInfo>(this, new ArrayList<AgentInfo>(), agentSelected, false);
        fa = new FlowAgentAdapter<FlowInfo>(this, new ArrayList<FlowInfo>(), flowSelected, false);
        lv_agent.setAdapter(ai);

        //listview的滚动监听事件
        lv_agent.setOnScrollListener(new AbsListView.OnScrollListener() {
            //滚动停止加载
            public void onScrollStateChanged(AbsListView view, int scrollState) {
                // Example: 20 rows loaded and 8 shown from row 12 gives lastItem 20, equal to the
                // count, so loadNextPage runs when scrolling stops.
                if (lastItem == lv_agent.getAdapter().getCount()
                        && scrollState == SCROLL_STATE_IDLE) {
                    loadNextPage();
                }
            }

            //滚动中获取Item位置
            public void onScroll(AbsListView view, int firstVisibleItem,
                                 int visibleItemCount, int totalItemCount) {
                lastItem = firstVisibleItem + visibleItemCount;
            }
        });

        //Item的点击事件
        lv_agent.setOnItemClickListener(new AdapterView.OnItemClickListener() {

            public void onItemClick(AdapterView<?> parent, View view,
                                    int position, long id) {
                if (isEdit == false)
                    return;
                // The item is cast by tab, which assumes the adapter in the ListView matches
                // agentStatus.
                if (agentStatus == 0) {
                    AgentInfo a = (AgentInfo) lv_agent.getAdapter().getItem(position);
                    // contains and remove rely on AgentInfo equality, so a second tap on the same
                    // row removes it.
                    if (agentSelected.contains(a)) {
                        agentSelected.remove(a);
                    } else {
                        agentSelected.add(a);
                    }
                    ai.setSelected(agentSelected);
                    ai.notifyDataSetChanged();
                    btn_agent_op.setText(getString(R.string.agent_cancel, agentSelected.size()));
                } else if (agentStatus == 1) {
                    FlowInfo f = (FlowInfo) lv_agent.getAdapter().getItem(position);
                    // Only flows of type 1 can be selected; taps on other rows change nothing.
                    if (f.getType() == 1) {
                        if (flowSelected.contains(f)) {
                            flowSelected.remove(f);
                        } else {
                            flowSelected.add(f);
                        }

                        fa.setSelected(flowSelected);
                        fa.notifyDataSetChanged();
                        btn_agent_op.setText(getString(R.string.agent_add, flowSelected.size()));
                    }
                }

            }
        });

        //底部编辑面板
        ll_agent_op = (LinearLayout) findViewById(R.id.ll_agent_op);

        btn_agent_op = (Button) findViewById(R.id.btn_agent_op);
        ll_agent_info = (LinearLayout) findViewById(R.id.ll_agent_info);
        // Runs before any data arrives, with both counts at zero, so the edit button is hidden and
        // the empty-info panel shows until the first callback calls refreshOperation again.
        refreshOperation();
        if (agentStatus == 0) {
            initAgent();
        } else if (agentStatus == 1) {
            initNotAgent();
        }

    }


    /**
     * 刷新界面上功能按钮
     */
    private void refreshOperation() {
        // The active tab gets the pressed background and is made unclickable so it cannot reload
        // itself; the other tab stays clickable.
        if (agentStatus == 0) {
            btn_agent.setBackgroundResource(R.drawable.secondary_tab_left_pressed);
            btn_not_agent.setBackgroundResource(R.drawable.secondary_tab_right);

            btn_agent.setClickable(false);
            btn_not_agent.setClickable(true);
        } else if (agentStatus == 1) {
            btn_agent.setBackgroundResource(R.drawable.secondary_tab_left);
            btn_not_agent.setBackgroundResource(R.drawable.secondary_tab_right_pressed);

            btn_agent.setClickable(true);
            btn_not_agent.setClickable(false);
        }

        if (isEdit) {
            //显示工具栏
            ll_agent_op.setVisibility(View.VISIBLE);
            if (agentStatus == 0) {
                // In agent edit mode the left bar button becomes a bulk action. It asks for
                // confirmation in a dialog before calling cancelAllAgent.
                iv_left.setBackgroundResource(R.drawable.bar_button);
                iv_left.setText(R.string.flow_agent_all);
                iv_left.setOnClickListener(new View.OnClickListener() {
                    public void onClick(View v) {
                        DialogUtils.confirm(FlowAgentListActivity.this, null, getString(R.string.agent_cancel_notification)
                                , getString(R.string.confirm), getString(R.string.cancel), new DialogInterface.OnClickListener() {
                            public void onClick(DialogInterface dialog, int which) {
                                cancelAllAgent();
                            }
                        });
                    }
                });

                iv_right.setVisibility(View.VISIBLE);
                iv_right.setText(R.string.cancel);
                iv_right.setOnClickListener(new View.OnClickListener() {
                    public void onClick(View v) {
                        cancel();
                    }
                });

                // The label is built from a format resource with the current selection size; the
                // tap handler in initView updates it again on each toggle.
                btn_agent_op.setText(getString(R.string.agent_cancel, agentSelected.size()));
                btn_agent_op.setOnClickListener(new View.OnClickListener() {
                    public void onClick(View v) {
                        cancelAgent();
                    }
                });
            } else if (agentStatus == 1) {
                // The flow tab has no bulk action, so the left button is hidden; the browse branch
                // below makes it visible again.
                iv_left.setVisibility(View.INVISIBLE);

                iv_right.setVisibility(View.VISIBLE);
                iv_right.setText(R.string.cancel);
                iv_right.setOnClickListener(new View.OnClickListener() {
                    public void onClick(View v) {
                        cancel();
                    }
                });

                btn_agent_op.setText(getString(R.string.agent_add, flowSelected.size()));
                btn_agent_op.setOnClickListener(new View.OnClickListener() {
                    public void onClick(View v) {
                        addAgent();
                    }
                });
            }
        } else {
            //恢复为浏览状态
            iv_left.setVisibility(View.VISIBLE);
            // In browse mode the left button closes the screen.
            iv_left.setBackgroundResource(R.drawable.bar_nav_button);
            iv_left.setText(R.string.navigate);
            iv_left.setOnClickListener(new View.OnClickListener() {
                public void onClick(View v) {
                    FlowAgentListActivity.this.finish();
                }
            });

            // Edit is offered only when the server reported at least one item; otherwise the
            // empty-info panel is shown instead.
            boolean isShowEdit = false;
            if (agentStatus == 0) {
                if (agentCount > 0) {
                    isShowEdit = true;
                    ll_agent_info.setVisibility(View.GONE);
                } else {
                    //显示无委托信息
                    ll_agent_info.setVisibility(View.VISIBLE);
                }
            } else if (agentStatus == 1) {
                if (flowCount > 0) {
                    isShowEdit = true;
                    ll_agent_info.setVisibility(View.GONE);
                } else {
                    //显示无委托信息
                    ll_agent_info.setVisibility(View.VISIBLE);
                }
            }

            //显示右边的编辑按钮
            if (isShowEdit) {
                iv_right.setVisibility(View.VISIBLE);
                iv_right.setText(R.string.edit);
                iv_right.setOnClickListener(new View.OnClickListener() {
                    public void onClick(View v) {
                        edit();
                    }
                });
            } else {
                iv_right.setVisibility(View.INVISIBLE);
            }

            ll_agent_op.setVisibility(View.GONE);
            // The listener is cleared so the hidden bottom button has no action outside edit mode.
            btn_agent_op.setOnClickListener(null);
        }
    }


    /**
     * Loads the first page of delegated agents and replaces the adapter's rows, then copies the
     * current isEdit into the adapter and rebuilds the bar through refreshOperation.
     */
    private void initAgent() {
        AgentFlowRequest req = new AgentFlowRequest();
        MessageProcess.send(this, new EcpHttpRESTHelper(), req, new AgentFlowResponse(), new Callback<Response>() {

            @Override
            public void onCallback(Response pCallbackValue) {
                List<AgentInfo> agentList = ((AgentFlowResponse) pCallbackValue).getAgents();
                agentCount = ((AgentFlowResponse) pCallbackValue).getCount();
                agentSelected.clear(); // the rows are new: cancelled ones must not stay selected
                ai.setList(agentList);
                ai.setSelected(agentSelected);
                ai.setEdit(isEdit);
                // The adapter is set again here because the ListView may still hold the flow
                // adapter from the other tab.
                lv_agent.setAdapter(ai);
                ai.notifyDataSetChanged();

                refreshOperation();
            }
        });
    }

    /**
     * Appends the page that starts at startItem. The selection is kept and the bar is not rebuilt,
     * since the mode does not change while paging.
     */
    private void getAgent(int startItem) {
        AgentFlowRequest req = new AgentFlowRequest();
        req.setStartItem(startItem);
        MessageProcess.send(this, new EcpHttpRESTHelper(), req, new AgentFlowResponse(), new Callback<Response>() {

            @Override
            public void onCallback(Response pCallbackValue) {
                List<AgentInfo> agentList = ((AgentFlowResponse) pCallbackValue).getAgents();
                agentCount = ((AgentFlowResponse) pCallbackValue).getCount();
                ai.addList(agentList);
                ai.setSelected(agentSelected);
                ai.notifyDataSetChanged();
            }
        });
    }

    /**
     * The flow tab's counterpart of initAgent; it keeps whatever flowSelected holds, because the
     * tab handler has already swapped in an empty list.
     */
    private void initNotAgent() {
        NotAgentFlowRequest req = new NotAgentFlowRequest();
        MessageProcess.send(this, new EcpHttpRESTHelper(), req, new NotAgentFlowResponse(), new Callback<Response>() {

            @Override
            public void onCallback(Response pCallbackValue) {
                List<FlowInfo> flowList = ((NotAgentFlowResponse) pCallbackValue).getFlowInfos();
                flowCount = ((NotAgentFlowResponse) pCallbackValue).getCount();
                fa.setList(flowList);
                fa.setSelected(flowSelected);
                fa.setEdit(isEdit);
                lv_agent.setAdapter(fa);
                fa.notifyDataSetChanged();

                refreshOperation();
            }
        });
    }

    /**
     * Appends further undelegated flows; flowCount is updated from each response, so the paging
     * limit follows the server's latest total.
     */
    private void getNotAgent(int startItem) {
        NotAgentFlowRequest req = new NotAgentFlowRequest();
        req.setStartItem(startItem);
        MessageProcess.send(this, new EcpHttpRESTHelper(), req, new NotAgentFlowResponse(), new Callback<Response>() {

            @Override
            public void onCallback(Response pCallbackValue) {
                List<FlowInfo> flowList = ((NotAgentFlowResponse) pCallbackValue).getFlowInfos();
                flowCount = ((NotAgentFlowResponse) pCallbackValue).getCount();
                fa.addList(flowList);
                fa.setSelected(flowSelected);
                fa.notifyDataSetChanged();
            }
        });
    }

    //下一页数据加载
    private void loadNextPage() {
        Log.d("FlowAgentListActivity", "loadNextPage");
        Log.d("FlowAgentListActivity", "agentStatus:" + agentStatus);
        if (agentStatus == 1) {
            // Example: 20 rows loaded and flowCount 45 requests getNotAgent(21), which continues
            // after the rows already shown. Loading stops once the row count reaches the reported
            // total.
            if (lv_agent.getAdapter().getCount() < flowCount) {
                getNotAgent(lv_agent.getAdapter().getCount() + 1);
            }
        } else if (agentStatus == 0) {
            if (lv_agent.getAdapter().getCount() < agentCount) {
                getAgent(lv_agent.getAdapter().getCount() + 1);
            }
        }
    }

    //取消委托
    private void cancelAgent() {
        // With no selection nothing is sent and a prompt is shown instead.
        if (agentSelected.size() > 0) {
            trace("workflow_agent", "取消委托");
            // The selected agents are sent as one comma-joined id string in a single request.
            String agentIds = getAgentSelected();
            RemoveAgentRequest req = new RemoveAgentRequest();
            req.setAgentId(agentIds);
            MessageProcess.send(this, new EcpHttpRESTHelper(), req, new CommonResponse(), new Callback<Response>() {
                public void onCallback(Response pCallbackValue) {
                    // Edit mode is left before initAgent so that its callback puts the adapter and
                    // the bar back into browse mode; that callback also clears the removed rows
                    // from the selection.
                    isEdit = false;
                    initAgent();
                    AndroidUtils.toastShort("撤销成功");
                }
            });
        } else {
            AndroidUtils.toastShort("请选择委托流程");
        }
    }

    //取消全部委托
    private void cancelAllAgent() {
        trace("workflow_agent", "取消全部");
        RemoveAllAgentRequest req = new RemoveAllAgentRequest();
        MessageProcess.send(this, new EcpHttpRESTHelper(), req, new CommonResponse(), new Callback<Response>() {
            public void onCallback(Response pCallbackValue) {
                // Same follow-up as a single removal: leave edit mode and reload the first page of
                // agents.
                isEdit = false;
                initAgent();
                AndroidUtils.toastShort("撤销全部成功");
            }
        });
    }

    //添加委托
    private void addAgent() {
        // Without a selected flow the new-delegation screen is not opened.
        if (flowSelected.size() == 0) {
            AndroidUtils.toastShort("请选择要委托流程");
        } else {
            Intent intent = new Intent(this, FlowAgentNewActivity.class);
            // The cast lets the list go as a Serializable extra; flowSelected is only ever
            // assigned ArrayList instances in this class.
            intent.putExtra("selected", (ArrayList) flowSelected);
            startActivityForResult(intent, FLOW_AGENT_LIST);
        }
    }

    //带“,”分割的字符串
    private String getAgentSelected() {
        // Example: agents with ids 3, 7 and 9 give "3,7,9"; an empty selection gives an empty
        // string, but cancelAgent never calls this with an empty selection.
        boolean first = true;
        StringBuilder ids = new StringBuilder();
        for (AgentInfo agentinfo : agentSelected) {
            if (!first) {
                ids.append(",");
            } else {
                first = false;
            }
            ids.append(agentinfo.getId());
        }
        return ids.toString();
    }

    //取消编辑
    private void cancel() {
        // Returns to browse mode without clearing the selection; a later edit shows the same rows
        // still selected.
        isEdit = false;
        refreshOperation();

        if (agentStatus == 0) {
            ai.setEdit(isEdit);
            ai.notifyDataSetChanged();
        } else if (agentStatus == 1) {
            fa.setEdit(isEdit);
            fa.notifyDataSetChanged();
        }
    }

    //切换编辑状态
    private void edit() {
        isEdit = true;
        refreshOperation();

        if (agentStatus == 0) {
            ai.setEdit(isEdit);
            ai.notifyDataSetChanged();
        } else if (agentStatus == 1) {
            fa.setEdit(isEdit);
            fa.notifyDataSetChanged();
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Any OK result switches to the agent tab in browse mode and reloads it, so newly created
        // delegations appear.
        if (resultCode == RESULT_OK) {
            isEdit = false;
            agentStatus = 0;
            refreshOperation();
            initAgent();
        }
    }

    @Override
    public boolean dispatchKeyEvent(KeyEvent event) {
        switch (event.getKeyCode()) {
            case KeyEvent.KEYCODE_BACK:
                if (event.getAction() == KeyEvent.ACTION_DOWN) {//按键按下一次
                    // Only the key-down of back is intercepted, and only while editing. It leaves
                    // edit mode and returns without passing the event to super, so the screen
                    // stays open. In all other cases the event goes to super.
                    if (isEdit) {
                        cancel();
                        return false;
                    }
                }
                break;
        }
        return super.dispatchKeyEvent(event);
    }
}
