package app.ui.handlers;

import android.app.Application;

import androidx.lifecycle.AndroidViewModel;

import app.viewmodel.OnBoardPageModel;
import kotlin.jvm.internal.Intrinsics;

import java.util.List;

/**
 * Holds the onboarding pages. The list starts null until it is assigned.
 */
public final class OnBoardPagesViewModel extends AndroidViewModel {
    /**
     * Null until a caller assigns it, so readers must handle the case where no pages have been set
     * yet.
     */
    public List<OnBoardPageModel> parameters;

    public OnBoardPagesViewModel(Application application) {
        super(application);
        // A null application throws the Kotlin null-parameter exception.
        if (application == null) {
            throw null;
        }
    }
}
