package app.ui.handlers;

import androidx.lifecycle.ViewModel;

import app.base.ViewExtensions;
import app.viewmodel.IssuesSummaryViewModel;
import com.zenlabex.setlight.R;
import com.zenlabex.setlight.fragments.IssuesFragment$IssueListObserver;
import kotlin.Pair;
import kotlin.Unit;
import kotlin.jvm.functions.Function1;
import kotlin.jvm.internal.Intrinsics;
import kotlin.jvm.internal.Lambda;

import java.util.Map;
import java.util.Set;

/**
 * Handles a tap on an issue list entry: stores the pair's key set as the summary selection, then
 * navigates to the summary.
 */
public final class IssuesFragmentKeysHandler extends Lambda
        implements Function1<Pair<? extends String, ? extends Set<? extends Long>>, Unit> {
    public final IssuesFragment$IssueListObserver this$0;

    /**
     * The map argument is accepted but not kept.
     */
    public IssuesFragmentKeysHandler(IssuesFragment$IssueListObserver observer, Map map) {
        super(1);
        this.this$0 = observer;
    }

    @Override
    public Unit invoke(Pair<? extends String, ? extends Set<? extends Long>> pair) {
        // A null pair throws after this branch; nothing is selected or navigated in that case.
        if (pair != null) {
            o.k.a.e activity = this.this$0.val$activity;
            Intrinsics.checkExpressionValueIsNotNull(activity, "activity");
            ViewExtensions.performStandardHaptic(activity);
            ViewModel viewModel = n.a.a.a.a_2.H(this.this$0.val$activity).a(IssuesSummaryViewModel.class);
            Intrinsics.checkExpressionValueIsNotNull(viewModel, "ViewModelProviders.of(ac…aryViewModel::class.java)");
            IssuesSummaryViewModel summaryViewModel = (IssuesSummaryViewModel) viewModel;
            Set<? extends Long> deviceKeys = pair.getSecond();
            // A null key set throws before the summary view model is touched, so navigation never
            // happens with no selection.
            if (deviceKeys == null) {
                Intrinsics.throwParameterIsNullException("deviceKeys");
                throw null;
            }
            // The selection is set before navigating, so the summary screen sees it when it opens.
            summaryViewModel.selectedIds.i(deviceKeys);
            n.a.a.a.a_2.r(this.this$0.val$view).d(R.id.action_issues_to_issuesSummary, null);
            return Unit.INSTANCE;
        }
        Intrinsics.throwParameterIsNullException("pair");
        throw null;
    }
}
