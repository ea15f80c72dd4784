/*
 * Creates a new UserAgentApplicationRepository on every invocation, using its no-argument
 * constructor and ignoring the container passed in.
 */
package com.velralia.app

import com.velralia.app.data.repositories.UserAgentApplicationRepository
import org.kodein.di.bindings.NoArgSimpleBindingKodein

object UserAgentApplicationRepositoryBinding : (NoArgSimpleBindingKodein<Any>) -> UserAgentApplicationRepository {
    override fun invoke(p1: NoArgSimpleBindingKodein<Any>): UserAgentApplicationRepository {
        return UserAgentApplicationRepository()
    }
}
