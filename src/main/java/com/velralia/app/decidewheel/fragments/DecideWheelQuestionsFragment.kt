/*
 * Shows a vertical list of questions from the view model. When one is tapped, it logs the change
 * through Mira, passes the question to the view model and pops this screen off the parent back
 * stack. Kodein supplies the dependencies, and a Kodein-backed factory builds the view model
 * scoped to this fragment. The binding is inflated in onCreateView and must exist before
 * onViewCreated sets up the list and the toolbar's back button.
 */
package com.velralia.app.decidewheel.fragments

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup

import androidx.databinding.DataBindingUtil
import androidx.fragment.app.viewModels
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView

import com.velralia.app.decidewheel.R
import com.velralia.app.decidewheel.adapters.DecideWheelQuestionsAdaper
import com.velralia.app.decidewheel.data.Question
import com.velralia.app.decidewheel.databinding.FragmentDecideWheelQuestionsBinding
import com.velralia.app.decidewheel.viewmodels.DecideWheelQuestionsViewModel
import com.velralia.core.data.repository.StringRepository
import com.velralia.core.fragments.MirrorFragment
import com.velralia.core.kodein.KodeinViewModelFactory
import com.velralia.mira.Mira

import org.kodein.di.KodeinAware
import org.kodein.di.android.x.kodein
import org.kodein.di.generic.instance

class DecideWheelQuestionsFragment : MirrorFragment(), KodeinAware {

    private lateinit var dataBinding: FragmentDecideWheelQuestionsBinding

    override val kodein by kodein()

    private val mira: Mira by instance()

    private val repositoryStrings: StringRepository by instance()

    private val viewModel : DecideWheelQuestionsViewModel by viewModels {
        KodeinViewModelFactory(kodein)
    }

    /**
     * Built lazily on first use in onViewCreated, so the injected repository and the view model's
     * questions are only read once the fragment is attached. The listener logs first, then updates
     * the view model, then leaves the screen.
     */
    private val recyclerViewAdapter by lazy {
        DecideWheelQuestionsAdaper(
            repositoryStrings,
            viewModel.questions,
            object : DecideWheelQuestionsAdaper.Listener {
                override fun onQuestionSelected(question: Question) {
                    mira.logEventDecideWheelQuestionChanged(question.questionStringId)

                    viewModel.selectQuestion(question)

                    parentFragmentManager.popBackStack()
                }
            }
        )
    }

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {
        dataBinding = DataBindingUtil.inflate(
            inflater, R.layout.fragment_decide_wheel_questions, container, false
        )

        // Ties binding observation to the view lifecycle, so updates stop when the view is
        // destroyed while the fragment stays on the back stack.
        dataBinding.lifecycleOwner = viewLifecycleOwner

        // The view was inflated without attaching to the container, so rootView is the binding
        // root itself.
        return dataBinding.root.rootView
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        with(dataBinding.recyclerView) {
            layoutManager = LinearLayoutManager(
                requireContext(),
                RecyclerView.VERTICAL,
                false
            )

            adapter = recyclerViewAdapter
        }

        // Closes the screen the same way a selection does, but leaves the question unchanged.
        dataBinding.toolbar.setNavigationOnClickListener {
            parentFragmentManager.popBackStack()
        }
    }
}
