/*
 * Shows one onboarding page whose layout, title, description and icon come from its
 * OnBoardPageModel. The model is set through the secondary constructor and saved as a Parcelable
 * under "PageModel". It is read back in onCreateView, so a page the system recreates through the
 * no-argument constructor still shows its content.
 */
package app.viewmodel

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import androidx.appcompat.widget.AppCompatImageView
import androidx.fragment.app.Fragment
import com.zenlabex.setlight.R

class OnBoardPageFragment() : Fragment() {
    var pageModel: OnBoardPageModel? = null

    constructor(onBoardPageModel: OnBoardPageModel) : this() {
        pageModel = onBoardPageModel
    }

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {
        if(savedInstanceState != null && savedInstanceState.containsKey("PageModel")) {
            try {
                pageModel = savedInstanceState.get("PageModel") as OnBoardPageModel
            } catch (ex: Exception) {
            }
        }

        // Inflates the model's layout without attaching it to the container.
        pageModel?.let { return inflater.inflate(it.layoutRes, container, false) }
        return super.onCreateView(inflater, container, savedInstanceState)
    }

    override fun onDestroyView() {
        super.onDestroyView()
    }

    override fun onSaveInstanceState(outState: Bundle) {
        pageModel?.let { outState.putParcelable("PageModel", it) }
    }


    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        // Returns early when the fragment is detached or has no model. Views missing from the
        // layout are skipped by the ?. calls.
        val activity = this.activity ?: return
        val pageModel = pageModel ?: return
        view.findViewById<TextView>(R.id.onBoardFragment_title_textView)?.text =
            activity.getString(pageModel.titleRes)
        view.findViewById<TextView>(R.id.onBoardFragment_description_textView)?.text =
            activity.getString(pageModel.descriptionRes)
        view.findViewById<AppCompatImageView>(R.id.onBoardFragment_icon_imageView)?.setImageDrawable(
            requireContext().getDrawable(pageModel.iconRes)
        )
    }
}
