/*
 * Shows a fixed list of Question items in a RecyclerView, one row each, with the row text looked
 * up through StringRepository from the question's string id. onCreateViewHolder gives each holder
 * the listener and the repository. onBindViewHolder stores the row's Question in its holder. A tap
 * on the row then passes that stored Question to the listener.
 */
package com.velralia.app.decidewheel.adapters

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.velralia.app.decidewheel.R
import com.velralia.app.decidewheel.data.Question
import com.velralia.core.data.repository.StringRepository

class DecideWheelQuestionsAdaper(
    private val repositoryString: StringRepository,
    private val questions: List<Question>,
    private val listener: Listener
) : RecyclerView.Adapter<DecideWheelQuestionsAdaper.QuestionViewHolder>() {

    interface Listener {
        fun onQuestionSelected(question: Question)
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): QuestionViewHolder {
        // Inflating with a null parent drops the layout root's own params. Full-width,
        // content-height RecyclerView params are therefore set here by hand.
        val questionView = LayoutInflater.from(parent.context).inflate(
            R.layout.view_decide_wheel_questions_list_item, null
        ).apply {
            layoutParams =
                RecyclerView.LayoutParams(
                    RecyclerView.LayoutParams.MATCH_PARENT,
                    RecyclerView.LayoutParams.WRAP_CONTENT
                )
        }

        return QuestionViewHolder(listener, repositoryString, questionView)
    }

    override fun getItemCount(): Int = questions.size

    override fun onBindViewHolder(holder: QuestionViewHolder, position: Int) {
        val question = questions[position]

        holder.bind(question)
    }

    class QuestionViewHolder(
        private val listener: Listener,
        private val repositoryString: StringRepository,
        questionView: View
    ) : RecyclerView.ViewHolder(questionView) {

        private val textView: TextView = questionView.findViewById<TextView>(R.id.textViewQuestion)
        private lateinit var question: Question

        /**
         * The click handler is attached once per holder, not on each bind, and reads question only
         * when a click happens. A recycled holder therefore reports the Question it was last bound
         * to. A click before the first bind would throw, because question is lateinit.
         */
        init {
            questionView.setOnClickListener {
                listener.onQuestionSelected(question)
            }
        }

        fun bind(question: Question) {
            this.question = question

            // getString resolves the stored string id into the text shown.
            textView.text = repositoryString.getString(question.questionStringId)
        }
    }
}
