/*
 * Drives the sign-up screen. On creation it resumes an existing Firebase or Facebook session, and
 * on request it starts Facebook, phone or email sign-in. Any provider token is exchanged with the
 * backend through associate, and the outcome is stored in profile state. UI instructions flow
 * through an unbounded event channel that the screen drains. Three LiveData carry preview
 * stickers. All work runs in one supervisor-backed IO scope that is cancelled in onCleared, and
 * the host must forward onActivityResult so both Firebase UI and Facebook results arrive.
 */
package com.velralia.app.signup.viewmodels

import android.app.Activity
import android.content.Intent
import android.os.Bundle
import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.ViewModel
import androidx.lifecycle.ViewModelProvider
import com.facebook.AccessToken
import com.facebook.CallbackManager
import com.facebook.FacebookCallback
import com.facebook.FacebookException
import com.facebook.login.LoginManager
import com.facebook.login.LoginResult
import com.firebase.ui.auth.IdpResponse
import com.google.firebase.auth.FirebaseAuth
import com.velralia.core.ProfileSender
import com.velralia.app.amplitude.AmplitudeModule
import com.velralia.app.signup.SignUpMethod
import com.velralia.core.ProfileStorage
import com.velralia.core.data.FaceStyle
import com.velralia.core.data.Sticker
import com.velralia.core.data.StickerData
import com.velralia.core.data.repository.EmojiRepository
import com.velralia.core.data.repository.FaceRepository
import com.velralia.core.interactors.FirebaseAnalyticsInteractor
import com.velralia.core.network.NetworkCallHelper
import com.velralia.core.network.RemoteDataFetcher
import com.velralia.core.network.service.MirrorNetworkService
import com.velralia.core.utils.ExceptionUtils
import com.velralia.mira.Mira
import com.velralia.mira.MiraLoginSource
import java.util.Locale
import kotlinx.coroutines.CancellationException
import kotlinx.coroutines.CompletableJob
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.Job
import kotlinx.coroutines.SupervisorJob
import kotlinx.coroutines.launch
import kotlinx.coroutines.channels.Channel
import kotlinx.coroutines.channels.ReceiveChannel
import kotlinx.coroutines.channels.sendBlocking
import kotlinx.coroutines.rx2.await
import kotlinx.coroutines.tasks.await
import org.kodein.di.Kodein
import org.kodein.di.KodeinAware
import org.kodein.di.android.kodein
import org.kodein.di.generic.factory
import org.kodein.di.generic.instance
import timber.log.Timber

/**
 * Only the analytics interactor is injected through the constructor. Every other collaborator
 * comes from the Kodein container, and the Bundle is read once for the screen mode.
 */
class SignUpViewModel(
    arguments: Bundle,
    context: android.content.Context,
    private val firebaseAnalyticsInteractor: FirebaseAnalyticsInteractor
) : ViewModel(), KodeinAware {

    /**
     * This property shares its name with the constructor parameter, so method bodies such as the
     * backend fetch and the error-message lookup receive this wrapped value, not the raw Android
     * context.
     */
    private val context = com.velralia.core.ApplicationContext(context)

    override val kodein: Kodein by kodein(context)

    /**
     * Kodein instance delegates resolve on first access, so a missing binding fails only when a
     * flow first touches it, not at construction.
     */
    private val mira by instance<Mira>()
    private val amplitudeModule by instance<AmplitudeModule>()
    private val profileStorage by instance<ProfileStorage>()
    private val repositoryFace by instance<FaceRepository>()
    private val repositoryEmoji by instance<EmojiRepository>()
    private val mirrorNetworkService by instance<MirrorNetworkService>()
    private val remoteDataFetcher by instance<RemoteDataFetcher>()
    private val firebaseAuth by instance<FirebaseAuth>()
    private val profileSender by instance<ProfileSender>()

    /**
     * Receives every activity result whose request code is not 1, and dispatches it to the
     * callback registered in signUpWithFacebook.
     */
    private val facebookCallbackManager = CallbackManager.Factory.create()

    /**
     * Bundle.getInt returns 0 for a missing key, so absent arguments behave like sign-up mode.
     */
    private val loginScreenState = arguments.getInt("login_screen_state")

    /**
     * Fixed at construction: only the value 1 selects sign-in mode, and any other value, including
     * the default 0, means sign-up.
     */
    val shouldDisplaySignIn: Boolean = loginScreenState == 1
    /**
     * The getter re-reads the stored face style on every access, so onInit sees the value current
     * when it runs.
     */
    private val shouldDisplayStickers: Boolean get() = profileStorage.faceStyle == FaceStyle.KENGA

    /**
     * Each value string is used both as the analytics label and as the provider argument sent to
     * associate.
     */
    private enum class AuthenticationProvider(val value: String) {
        FACEBOOK("Facebook"), FIREBASE("Firebase")
    }


    // region Job/Coroutines

    private val coroutineContext: CompletableJob = SupervisorJob()
    /**
     * Because everything runs on the IO dispatcher, sticker updates use postValue, and no launched
     * block touches the main thread directly.
     */
    private val coroutineScope: CoroutineScope = CoroutineScope(coroutineContext + Dispatchers.IO)

    override fun onCleared() {
        super.onCleared()
        // Cancelling the job stops every coroutine launched in the scope, including an in-flight
        // associate call. The events channel itself is left open.
        coroutineContext.cancel()
    }

    // endregion


    // region Communication to UI

    interface Event {

        /**
         * These carry no data; the screen reacts by opening the matching email, phone or camera
         * flow.
         */
        object StartEmailAuth : Event
        object StartPhoneAuth : Event
        object NavigateToCameraAfterSignUpWithZeroFaces : Event
    }

    /**
     * The screen starts the Facebook login with these permissions, and the outcome returns through
     * onActivityResult to the registered callback.
     */
    data class StartFacebookLoginWithReadPermissions(val permissions: List<String> = FACEBOOK_READ_PERMISSIONS) : Event
    data class ShowLoadingEvent(val isLoading: Boolean) : Event
    class NavigateToMainFragment : Event
    data class ShowErrorMessageEvent(val errorMessage: String) : Event

    companion object {

        /**
         * Only the basic public profile permission is requested.
         */
        private val FACEBOOK_READ_PERMISSIONS = listOf("public_profile")
    }

    /**
     * With unlimited capacity, send never suspends and sendBlocking never blocks. Events therefore
     * queue until the screen reads them, even if it subscribes late.
     */
    private val eventsChannel = Channel<Event>(capacity = Channel.UNLIMITED)
    /**
     * Each event is delivered to exactly one receiver, so a second reader would split the stream.
     */
    val receiveEventsChannel: ReceiveChannel<Event> = eventsChannel

    /**
     * These stay without a value unless onInit finds both the user's face and the matching
     * sticker.
     */
    private val stickerNeutralMutableLive = MutableLiveData<Sticker>()
    val stickerNeutralLive: LiveData<Sticker> = stickerNeutralMutableLive

    private val stickerSobMutableLive = MutableLiveData<Sticker>()
    val stickerSobLive: LiveData<Sticker> = stickerSobMutableLive

    private val stickerKissingHeartMutableLive = MutableLiveData<Sticker>()
    val stickerKissingHeartLive: LiveData<Sticker> = stickerKissingHeartMutableLive

    // endregion


    // region Handling Activity result

    fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        // For example, request code 1 goes to the Firebase UI handler, and any other code such as
        // a Facebook one falls through to the callback manager.
        when (requestCode) {
            // Request code of the Firebase UI sign-in flow
            1 -> handleFirebaseLoginResult(resultCode, data)
            else -> facebookCallbackManager.onActivityResult(requestCode, resultCode, data)
        }
    }

    // endregion


    private var loginSource: MiraLoginSource? = null

    /**
     * onInit runs concurrently with any sign-up call the UI makes, and both write loginSource.
     */
    init {
        coroutineScope.launch {
            onInit()
        }
    }

    // Resumes an existing Firebase or Facebook session and loads the preview stickers.
    private suspend fun onInit() {
        val firebaseUser = firebaseAuth.currentUser
        // Passing false reuses the cached ID token unless it has expired. Failures are logged and
        // treated as no session, while cancellation is rethrown so scope cancellation is not
        // swallowed.
        val firebaseUserToken = try {
            firebaseUser?.getIdToken(false)?.await()?.token
        } catch (e: CancellationException) {
            throw e
        } catch (e: Exception) {
            Timber.e(e)
            null
        }
        val facebookAccessToken = AccessToken.getCurrentAccessToken()
        val facebookUserToken = facebookAccessToken?.token

        // The Firebase session is checked first, so when both sessions exist only Firebase is
        // used. With neither, nothing happens and the screen waits for the user.
        when {
            firebaseUser != null && firebaseUserToken != null -> {
                // The user's own providerId is always "firebase"; the sign-in method is in providerData.
                val providerIds = firebaseUser.providerData.map { it.providerId }
                // Phone is tested before password, so a user linked to both maps to PHONE; any
                // other provider set maps to UNKNOWN.
                loginSource = when {
                    "phone" in providerIds -> MiraLoginSource.PHONE
                    "password" in providerIds -> MiraLoginSource.EMAIL
                    else -> MiraLoginSource.UNKNOWN
                }

                handleSuccessfullLogin(AuthenticationProvider.FIREBASE, firebaseUserToken)
            }
            facebookAccessToken != null && facebookUserToken != null -> {
                loginSource = MiraLoginSource.FACEBOOK

                handleSuccessfullLogin(AuthenticationProvider.FACEBOOK, facebookUserToken)
            }
        }

        // handleSuccessfullLogin only launches its work, so stickers still load here whether or
        // not a session was found.
        if (!shouldDisplaySignIn && shouldDisplayStickers) {
            // Any repository exception is swallowed, leaving the sticker LiveData empty with no
            // error shown.
            runCatching {
                val faceMyself = repositoryFace.faceMyself

                if (faceMyself != null) {
                    // Each emotion is looked up independently, so one missing sticker leaves only
                    // its own LiveData unset.
                    repositoryEmoji.getStickerWithEmotion("neutral")?.also {
                        stickerNeutralMutableLive.postValue(StickerData(faceMyself, null, it, Locale.getDefault()))
                    }

                    repositoryEmoji.getStickerWithEmotion("sob")?.also {
                        stickerSobMutableLive.postValue(StickerData(faceMyself, null, it, Locale.getDefault()))
                    }

                    repositoryEmoji.getStickerWithEmotion("kissing_heart")?.also {
                        stickerKissingHeartMutableLive.postValue(StickerData(faceMyself, null, it, Locale.getDefault()))
                    }
                }
            }
        }
    }

    /**
     * Example: a cancelled result with a non-null response reports failure with that response's
     * error message. A null response is treated as the user backing out, and only analytics is
     * logged.
     */
    private fun handleFirebaseLoginResult(resultCode: Int, data: Intent?): Job =
        coroutineScope.launch {
            val response = IdpResponse.fromResultIntent(data)

            if (resultCode != Activity.RESULT_OK) {
                if (response != null) {
                    handleFailedLogin(AuthenticationProvider.FIREBASE, response.error?.message)
                } else {
                    handleCancelledLogin(AuthenticationProvider.FIREBASE)
                }
                return@launch
            }

            // After RESULT_OK the code relies on FirebaseAuth already holding the signed-in user.
            // A missing user or null token is a failure with a null message, which the UI receives
            // as an empty string.
            val firebaseUser = firebaseAuth.currentUser
            if (firebaseUser != null) {
                val token = try {
                    firebaseUser.getIdToken(false).await().token
                } catch (e: CancellationException) {
                    throw e
                } catch (e: Exception) {
                    handleFailedLogin(AuthenticationProvider.FIREBASE, e.localizedMessage)
                    return@launch
                }
                if (token != null) {
                    handleSuccessfullLogin(AuthenticationProvider.FIREBASE, token)
                } else {
                    handleFailedLogin(AuthenticationProvider.FIREBASE, null)
                }
                return@launch
            }

            handleFailedLogin(AuthenticationProvider.FIREBASE, null)
        }

    // region Logging in Facebook

    @Suppress("DEPRECATION")
    fun signUpWithFacebook() {
        // Set first so that the success or failure logged later is attributed to Facebook.
        loginSource = MiraLoginSource.FACEBOOK

        mira.logEventLoginStarted(MiraLoginSource.FACEBOOK)

        // An existing token short-circuits the flow: no callback is registered and no login event
        // is sent.
        val currentToken = AccessToken.getCurrentAccessToken()
        if (currentToken != null) {
            val token = currentToken.token
            if (token != null) {
                handleSuccessfullLogin(AuthenticationProvider.FACEBOOK, token)
                return
            }
        }

        // The callback is bound to this view model's callback manager, so results reach it only
        // when onActivityResult forwards them.
        LoginManager.getInstance()
            .registerCallback(
                facebookCallbackManager,
                object : FacebookCallback<LoginResult> {
                    override fun onSuccess(result: LoginResult) {
                        handleSuccessfullLogin(
                            AuthenticationProvider.FACEBOOK,
                            result.accessToken.token
                        )
                    }

                    override fun onCancel() {
                        handleCancelledLogin(AuthenticationProvider.FACEBOOK)
                    }

                    override fun onError(error: FacebookException) {
                        handleFailedLogin(AuthenticationProvider.FACEBOOK, error.localizedMessage)
                    }
                }
            )

        // Called from the UI thread, this returns at once because the channel is unbounded.
        eventsChannel.sendBlocking(StartFacebookLoginWithReadPermissions())
    }

    /**
     * Analytics records success as soon as a provider token exists, before the backend has
     * accepted it.
     */
    private fun handleSuccessfullLogin(provider: AuthenticationProvider, token: String) {
        firebaseAnalyticsInteractor.logSignUp(provider.value, true)

        // A null loginSource skips the Mira success event, though analytics is still logged above.
        loginSource?.also { mira.logEventLoginSuccess(it) }

        coroutineScope.launch {
            eventsChannel.send(ShowLoadingEvent(true))

            try {
                // Declared outside the first try so the second stage can read what associate
                // returned.
                var faceId: String? = null
                try {
                    val associateResponse = NetworkCallHelper.callSingle(
                        mirrorNetworkService.associate(provider.value, token)
                    ).await()

                    faceId = associateResponse.faceId

                    amplitudeModule.setUserId(associateResponse.profileId)

                    // Login state is persisted only after associate succeeds. On failure both
                    // fields are cleared and the error is rethrown to the outer handler, which
                    // shows it.
                    profileStorage.loggedIn = true
                    profileStorage.profileId = associateResponse.profileId

                    mira.setLoggedIn(true)
                } catch (e: CancellationException) {
                    throw e
                } catch (e: Throwable) {
                    profileStorage.loggedIn = false
                    profileStorage.profileId = null

                    mira.setLoggedIn(false)

                    throw e
                }

                // If this second stage fails, hasEmojis is reset but loggedIn stays true, because
                // the association itself already succeeded.
                try {
                    // A null faceId means the user has no faces yet.
                    if (faceId == null) {
                        eventsChannel.send(ShowLoadingEvent(false))
                        eventsChannel.send(Event.NavigateToCameraAfterSignUpWithZeroFaces)
                        return@launch
                    }

                    // Runs only when the backend reports a face; its failure is handled by the
                    // catch below.
                    remoteDataFetcher.fetchAfterSignUp(context, faceId)

                    profileStorage.hasEmojis = true

                    eventsChannel.send(ShowLoadingEvent(false))
                    eventsChannel.sendBlocking(NavigateToMainFragment())
                } catch (e: Throwable) {
                    profileStorage.hasEmojis = false

                    throw e
                }
            } catch (e: CancellationException) {
                throw e
            } catch (t: Throwable) {
                // The loading indicator is hidden before the human-readable error is shown.
                // Cancellation skips both and propagates.
                eventsChannel.send(ShowLoadingEvent(false))
                eventsChannel.send(
                    ShowErrorMessageEvent(
                        ExceptionUtils.getHumanReadableErrorMessage(
                            context,
                            t
                        )
                    )
                )
                Timber.e(t)
            }

            // Reached after a successful fetch and after handled errors, but not on the zero-faces
            // path, which returns early, nor on cancellation.
            profileSender.updateProfile()
        }
    }

    /**
     * loggedIn is cleared here but profileId is left untouched. A null message becomes "Unknown
     * error" for Mira and an empty string for the UI event.
     */
    private fun handleFailedLogin(provider: AuthenticationProvider, errorMessage: String?) {
        profileStorage.loggedIn = false
        mira.setLoggedIn(false)

        firebaseAnalyticsInteractor.logSignUp(provider.value, false)

        loginSource?.also { mira.logEventLoginFailed(it, errorMessage ?: "Unknown error") }

        eventsChannel.sendBlocking(ShowErrorMessageEvent(errorMessage ?: ""))
    }

    /**
     * A cancellation logs analytics only: no UI event, no Mira event, and no change to logged-in
     * state.
     */
    private fun handleCancelledLogin(provider: AuthenticationProvider) {
        firebaseAnalyticsInteractor.logSignUp(provider.value, false)
    }

    /**
     * Any existing Firebase token counts as success here, whichever Firebase provider created it,
     * and it is logged with loginSource PHONE. Otherwise StartPhoneAuth is sent, and the result
     * returns through request code 1.
     */
    fun signUpWithPhoneNumber(): Job =
        coroutineScope.launch {
            loginSource = MiraLoginSource.PHONE

            mira.logEventLoginStarted(MiraLoginSource.PHONE)

            val firebaseUserToken = try {
                firebaseAuth.currentUser?.getIdToken(false)?.await()?.token
            } catch (e: CancellationException) {
                throw e
            } catch (e: Exception) {
                handleFailedLogin(AuthenticationProvider.FIREBASE, e.localizedMessage)
                return@launch
            }
            if (firebaseUserToken != null) {
                handleSuccessfullLogin(AuthenticationProvider.FIREBASE, firebaseUserToken)
                return@launch
            }

            eventsChannel.send(Event.StartPhoneAuth)
        }

    /**
     * Mirrors the phone flow, differing only in the login source and the event sent to the screen.
     */
    fun signUpWithEmail(): Job =
        coroutineScope.launch {
            loginSource = MiraLoginSource.EMAIL

            mira.logEventLoginStarted(MiraLoginSource.EMAIL)

            val firebaseUserToken = try {
                firebaseAuth.currentUser?.getIdToken(false)?.await()?.token
            } catch (e: CancellationException) {
                throw e
            } catch (e: Exception) {
                handleFailedLogin(AuthenticationProvider.FIREBASE, e.localizedMessage)
                return@launch
            }
            if (firebaseUserToken != null) {
                handleSuccessfullLogin(AuthenticationProvider.FIREBASE, firebaseUserToken)
                return@launch
            }

            eventsChannel.sendBlocking(Event.StartEmailAuth)
        }

    /**
     * The Jobs returned by the phone and email flows are dropped, so callers cannot await or
     * cancel them individually.
     */
    fun signUp(method: SignUpMethod) {
        when (method) {
            SignUpMethod.FACEBOOK -> signUpWithFacebook()
            SignUpMethod.PHONE -> signUpWithPhoneNumber()
            SignUpMethod.EMAIL -> signUpWithEmail()
        }
    }

    // endregion


    class Factory(
        kodein: Kodein,
        private val arguments: Bundle
    ) : ViewModelProvider.Factory {
        /**
         * Resolves a binding that takes a Bundle, so each create call builds a new view model from
         * the stored arguments. The cast throws if the given Kodein is not KodeinAware.
         */
        private val factory by (kodein as KodeinAware).factory<Bundle, SignUpViewModel>()

        /**
         * The factory always returns a SignUpViewModel whatever modelClass is requested, so asking
         * for another type fails only where the result is used.
         */
        @Suppress("UNCHECKED_CAST")
        override fun <T : ViewModel> create(modelClass: Class<T>): T =
            factory(arguments) as T
    }
}
