package app.ui.handlers;

import androidx.lifecycle.ViewModel;

import app.base.ViewExtensions;
import app.viewmodel.IssuesSummaryViewModel;
import com.zenlabex.setlight.R;
import com.zenlabex.setlight.fragments.IssuesFragment$IssueGroupObserver;
import kotlin.Pair;
import kotlin.Unit;
import kotlin.jvm.functions.Function1;
import kotlin.jvm.internal.Intrinsics;
import kotlin.jvm.internal.Lambda;

import java.util.Map;
import java.util.Set;

/**
 * Handles a tap on an issue group: stores the pair's key set as the summary selection, then
 * navigates to the summary.
 */
public final class IssuesEventKeysHandler extends Lambda
        implements Function1<Pair<? extends String, ? extends Set<? extends Long>>, Unit> {
    public final IssuesFragment$IssueGroupObserver this$0;

    /**
     * The map argument is accepted but not kept.
     */
    public IssuesEventKeysHandler(IssuesFragment$IssueGroupObserver observer, Map map) {
        super(1);
        this.this$0 = observer;
    }

    @Override
    public Unit invoke(Pair<? extends String, ? extends Set<? extends Long>> pair) {
        if (pair != null) {
            o.k.a.e activity = this.this$0.val$activity;
            Intrinsics.checkExpressionValueIsNotNull(activity, "activity");
            ViewExtensions.performStandardHaptic(activity);
            ViewModel viewModel = n.a.a.a.a_2.H(this.this$0.val$activity).a(IssuesSummaryViewModel.class);
            Intrinsics.checkExpressionValueIsNotNull(viewModel, "ViewModelProviders.of(ac…aryViewModel::class.java)");
            IssuesSummaryViewModel summaryViewModel = (IssuesSummaryViewModel) viewModel;
            Set<? extends Long> deviceKeys = pair.getSecond();
            // A null key set throws before any selection or navigation.
            if (deviceKeys == null) {
                Intrinsics.throwParameterIsNullException("deviceKeys");
                throw null;
            }
            // The selection is set first so the summary screen sees it when it opens.
            summaryViewModel.selectedIds.i(deviceKeys);
            n.a.a.a.a_2.r(this.this$0.val$view).d(R.id.action_issues_to_issuesSummary, null);
            return Unit.INSTANCE;
        }
        Intrinsics.throwParameterIsNullException("pair");
        throw null;
    }
}
