/*
 * Shows a notice inflated from the infant-detected layout. Both of its buttons close it by popping
 * the back stack at once.
 */
package com.velralia.app.fragments.emojimaker

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup

import com.velralia.app.R
import com.velralia.core.fragments.MirrorFragment

class InfantDetectedFragment : MirrorFragment() {

    companion object {

        /**
         * Takes no arguments, so the fragment carries no state of its own.
         */
        fun newInstance(): InfantDetectedFragment {
            return InfantDetectedFragment()
        }

    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?,
                              savedInstanceState: Bundle?): View? {
        val view = inflater.inflate(R.layout.fragment_infant_detected, container, false)


        //Ok and Fill are the same in our case
        view.findViewById<View>(R.id.fragment_infant_detected_button_ok).setOnClickListener{ _ ->
            fragmentManager?.popBackStackImmediate()
        }

        // Does the same as the OK button. If the fragment is detached, fragmentManager is null and
        // the click does nothing.
        view.findViewById<View>(R.id.fragment_infant_detected_fill).setOnClickListener{ _ ->
            fragmentManager?.popBackStackImmediate()
        }

        return view
    }
}
