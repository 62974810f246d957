/*
 * Handles a tap on a label issue row. After a haptic it puts the row's device-key set into the
 * activity-scoped IssuesSummaryViewModel, then navigates from the issues screen to the issues
 * summary. The keys are stored before navigation, so the summary destination starts with them
 * already set.
 */
package app.ui.handlers;

import androidx.fragment.app.FragmentActivity;
import androidx.lifecycle.ViewModel;

import app.base.ViewExtensions;
import app.viewmodel.IssuesSummaryViewModel;
import com.zenlabex.setlight.R;
import com.zenlabex.setlight.fragments.IssuesFragment;
import androidx.lifecycle.ViewModelProviders;
import androidx.navigation.Navigation;
import kotlin.Pair;
import kotlin.Unit;
import kotlin.jvm.functions.Function1;
import kotlin.jvm.internal.Intrinsics;
import kotlin.jvm.internal.Lambda;

import java.util.Map;
import java.util.Set;

/**
 * One-argument Kotlin function object (arity 1 given to Lambda). The Pair's first element, a
 * String, is never read here.
 */
public final class LabelIssueClickHandler extends Lambda<Unit>
        implements Function1<Pair<? extends String, ? extends Set<? extends Long>>, Unit> {
    /**
     * Provides the activity for the haptic and view model, and the view for finding the
     * NavController. Both require calls throw when the fragment is detached or has no view.
     */
    public final IssuesFragment fragment;

    public LabelIssueClickHandler(IssuesFragment fragment, Map map) {
        super(1);
        this.fragment = fragment;
    }

    @Override
    public Unit invoke(Pair<? extends String, ? extends Set<? extends Long>> pair) {
        // A null pair throws NullPointerException with no side effects.
        if (pair != null) {
            FragmentActivity activity = this.fragment.requireActivity();
            Intrinsics.checkExpressionValueIsNotNull(activity, "activity");
            ViewExtensions.performStandardHaptic(activity);
            ViewModel viewModel = ViewModelProviders.of(activity).get(IssuesSummaryViewModel.class);
            Intrinsics.checkExpressionValueIsNotNull(viewModel, "ViewModelProviders.of(ac…aryViewModel::class.java)");
            IssuesSummaryViewModel summaryViewModel = (IssuesSummaryViewModel) viewModel;
            Set<? extends Long> deviceKeys = pair.getSecond();
            // A null key set throws only after the haptic has played; the view model and
            // navigation stay untouched.
            if (deviceKeys == null) {
                throw null;
            }
            // setValue applies at once and must be called on the main thread. The cast only
            // changes the generic type, not the set.
            summaryViewModel.selectedIds.setValue((Set<Long>) deviceKeys);
            Navigation.findNavController(this.fragment.requireView()).navigate(R.id.action_issues_to_issuesSummary, null);
            return Unit.INSTANCE;
        }
        throw null;
    }
}
