/*
 * Hosts the decide wheel screen and binds its layout to a view model shared through data binding.
 * Clicks are passed on to the wheel view and the view model, and the wheel's stop result goes back
 * through a listener. The item list flows from LiveData into the wheel, and a layout listener
 * keeps the wheel padded below the question selector. The view model's onStart and onStop follow
 * the fragment's visible lifetime.
 */
package com.velralia.app.decidewheel.fragments

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.view.ViewTreeObserver
import androidx.databinding.DataBindingUtil
import androidx.fragment.app.viewModels
import androidx.lifecycle.Lifecycle
import androidx.lifecycle.LifecycleOwner
import com.velralia.app.decidewheel.R
import com.velralia.app.decidewheel.databinding.FragmentDecideWheelBinding
import com.velralia.app.decidewheel.viewmodels.DecideWheelViewModel
import com.velralia.app.decidewheel.views.DecideWheelView
import com.velralia.core.fragments.FragmentContainerIdSource
import com.velralia.core.fragments.MirrorFragment
import com.velralia.core.kodein.KodeinViewModelFactory
import com.velralia.mira.Mira
import org.kodein.di.Kodein
import org.kodein.di.KodeinAware
import org.kodein.di.android.x.kodein
import org.kodein.di.generic.instance

class DecideWheelFragment : MirrorFragment(), KodeinAware {

    companion object {

        fun newInstance(): DecideWheelFragment = DecideWheelFragment()

    }

    /**
     * Resolved lazily from the surrounding context, and both mira and the view model factory
     * depend on it.
     */
    override val kodein: Kodein by kodein()

    private val mira: Mira by instance()

    private lateinit var dataBinding: FragmentDecideWheelBinding

    /**
     * Scoped to the fragment rather than its view, so the same view model outlives view
     * recreation.
     */
    private val viewModel: DecideWheelViewModel by viewModels {
        KodeinViewModelFactory(kodein)
    }

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {
        dataBinding = DataBindingUtil.inflate(
            inflater,
            R.layout.fragment_decide_wheel,
            container,
            false
        )
        dataBinding.viewModel = viewModel
        // Bound LiveData stops updating once the view is destroyed, even while the fragment lives
        // on.
        dataBinding.lifecycleOwner = viewLifecycleOwner
        return dataBinding.root.rootView
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        dataBinding.decideWheel.listener = object : DecideWheelView.Listener {
            override fun onWheelStopped(item: DecideWheelView.Item) {
                viewModel.onWheelStopped(item)
            }
        }
        dataBinding.spinWheel.setOnClickListener {
            // The view runs the spin animation, and the chosen item comes back later through
            // onWheelStopped.
            dataBinding.decideWheel.spin()
            viewModel.spinWheel()
        }
        dataBinding.questionSelector.setOnClickListener {
            mira.logEventDecideWheelChangeQuestionPressed()
            // Only a host activity that implements FragmentContainerIdSource can show the
            // questions screen; otherwise the click only logs and closes the tooltip.
            requireActivity().let { activity ->
                if (activity is FragmentContainerIdSource) {
                    // add keeps the wheel fragment underneath, and the back-stack entry lets Back
                    // return to it.
                    requireActivity().supportFragmentManager.beginTransaction()
                        .add(
                            activity.fragmentContainerId,
                            DecideWheelQuestionsFragment()
                        )
                        .addToBackStack(null)
                        .commit()
                }
            }
            viewModel.closeTooltipOverlay()
        }
        // The delegating owner removes the observer when the view lifecycle is destroyed, and each
        // emission replaces the wheel's items.
        viewModel.decideWheelItemsLive.observe(object : LifecycleOwner {

            override fun getLifecycle(): Lifecycle {
                return this@DecideWheelFragment.viewLifecycleOwner.lifecycle
            }

        }, dataBinding.decideWheel::setItems)
        dataBinding.shareSticker.setOnClickListener {
            viewModel.shareSelectedSticker()
        }
        dataBinding.closeTooltipOverlay.setOnClickListener {
            viewModel.closeTooltipOverlay()
        }
        // The listener is never removed, so the padding is recomputed on every layout pass, for
        // example a selector bottom of 120 px plus a 16 px margin gives 136 px.
        view.viewTreeObserver.addOnGlobalLayoutListener(object : ViewTreeObserver.OnGlobalLayoutListener {

            override fun onGlobalLayout() {
                // Returns early once the fragment is detached, since resources need a context.
                val context = this@DecideWheelFragment.context ?: return
                // Keep the wheel below the question selector
                dataBinding.decideWheel.setPadding(
                    0,
                    dataBinding.questionSelector.bottom + context.resources.getDimensionPixelSize(
                        R.dimen.decide_wheel_top_margin
                    ),
                    0,
                    0
                )
            }

        })
    }

    override fun onStart() {
        super.onStart()
        viewModel.onStart()
    }

    override fun onStop() {
        // The view model is stopped before the superclass, the mirror of onStart's order.
        viewModel.onStop()
        super.onStop()
    }

}
