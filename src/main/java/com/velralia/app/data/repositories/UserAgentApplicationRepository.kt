package com.velralia.app.data.repositories

import android.os.Build
import com.velralia.core.data.repository.UserAgentRepository

class UserAgentApplicationRepository : UserAgentRepository {

    /**
     * The system's HTTP User-Agent (the one HttpURLConnection sends); built from the OS release and
     * device model when the system doesn't set one.
     */
    override val userAgent: String
        get() = System.getProperty("http.agent")
            ?: "Dalvik (Linux; U; Android ${Build.VERSION.RELEASE}; ${Build.MODEL} Build/${Build.ID})"
}
