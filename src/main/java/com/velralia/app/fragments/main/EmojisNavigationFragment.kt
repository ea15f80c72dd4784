/*
 * Hosts the main screen: a collapsing toolbar with the user's face, a shared-sticker counter and
 * hints, above a bottom navigation bar whose tabs swap a child fragment into one container. Two
 * Moxy presenters drive the screen through the view interfaces implemented here, and the first is
 * built from this fragment's arguments. Most view callbacks are relayed upward by calling the
 * parent fragment's onActivityResult with parentRequestCode, a RESULT_CODE_* value and an Intent
 * of extras. Results coming down from the tabs go to presenter.onActivityResult tagged with a
 * REQUEST_CODE_* value, either through onActivityResult or as fragment results registered in
 * onCreate. Views are bound in onCreateView and must exist before any view callback runs.
 */
package com.velralia.app.fragments.main

import android.content.Intent
import android.content.res.Resources
import android.os.Bundle
import android.view.LayoutInflater
import android.view.Menu
import android.view.MenuItem
import android.view.View
import android.view.ViewGroup
import android.widget.FrameLayout
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView
import androidx.appcompat.widget.Toolbar
import androidx.coordinatorlayout.widget.CoordinatorLayout
import androidx.core.content.ContextCompat
import androidx.core.os.bundleOf
import androidx.fragment.app.Fragment
import androidx.lifecycle.LifecycleOwner
import androidx.lifecycle.Observer
import androidx.lifecycle.ViewModelProviders
import androidx.lifecycle.lifecycleScope
import com.google.android.material.appbar.AppBarLayout
import com.google.android.material.bottomnavigation.BottomNavigationItemView
import com.google.android.material.bottomnavigation.BottomNavigationMenuView
import com.google.android.material.bottomnavigation.BottomNavigationView
import com.velralia.app.MainNavigator
import com.velralia.app.MainTab
import com.velralia.app.R
import com.velralia.app.activities.MainActivity
import com.velralia.app.decidewheel.DecideWheelModule
import com.velralia.app.feature.friendmoji.FriendmojiFragment
import com.velralia.app.feature.friendmoji.FriendmojiNavigationFragment
import com.velralia.app.feature.friendmoji.SearchContactFragment
import com.velralia.app.feature.settings.SettingsFragment
import com.velralia.app.fragments.main.experiments.ShareFaceFragment
import com.velralia.app.views.GetStickersBannerView
import com.velralia.core.ApplicationContext
import com.velralia.core.ProfileStorage
import com.velralia.core.data.Face
import com.velralia.core.data.Hashtag
import com.velralia.core.data.Sticker
import com.velralia.core.data.repository.RemoteConfigRepository
import com.velralia.core.fragments.MirrorContainerFragment
import com.velralia.core.glide.GlideApp
import com.velralia.core.kodein.KodeinViewModelFactory
import com.velralia.feature.stickerpacks.StickerPacksFragment
import com.velralia.mira.Mira
import com.velralia.mira.MiraCameraOpenedFrom
import com.velralia.mira.MiraCategorySource
import com.velralia.mira.MiraConstructorSource
import com.velralia.mira.MiraFacepickerSource
import com.velralia.mira.MiraMainScreenDestination
import com.velralia.mira.MiraMonetizationOnboardingSource
import com.velralia.app.feature.characterconstructor.presentation.fragments.showCharacterRoom
import com.velralia.core.data.repository.FaceRepository
import com.velralia.mira.MiraStickerSource
import moxy.presenter.InjectPresenter
import moxy.presenter.ProvidePresenter
import org.kodein.di.Kodein
import org.kodein.di.KodeinAware
import org.kodein.di.android.x.closestKodein
import org.kodein.di.generic.instance
import timber.log.Timber
import kotlin.math.abs
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext

/**
 * Implements both MVP view interfaces, so either presenter can call the methods below. KodeinAware
 * supplies the kodein that the instance() delegates and the view model factory read from.
 */
class EmojisNavigationFragment :
    MirrorContainerFragment(),
    EmojisNavigationMvpView, ShareFaceWithFriendMvpView, KodeinAware {

    /**
     * Request codes name the tab a result comes from, and result codes name the action asked for.
     * They are separate sets, so a shared number is not a clash: 6 is both
     * REQUEST_CODE_STICKER_PACKS and RESULT_CODE_TAKE_PHOTO.
     */
    companion object {
        /**
         * Indexes into the inflated bottom menu, read with Menu.getItem. getItem counts hidden
         * items too, so these stay fixed when the sticker pack item is hidden.
         */
        const val BOTTOM_NAVIGATION_MEMOJI_ITEM_INDEX = 0
        const val BOTTOM_NAVIGATION_FRIENDMOJI_ITEM_INDEX = 1
        const val BOTTOM_NAVIGATION_STICKERPACK_ITEM_INDEX = 2
        const val BOTTOM_NAVIGATION_DECIDE_WHEEL_ITEM_INDEX = 3
        /**
         * This equals the decide wheel index: the two menus hold one or the other at position 3
         * (BottomNavigationView takes at most five items), so settings is the fifth item, at 4.
         */
        const val BOTTOM_NAVIGATION_SHARE_FACE_ITEM_INDEX = 3
        const val BOTTOM_NAVIGATION_SETTINGS_ITEM_INDEX = 4

        const val REQUEST_CODE_EMOJIS = 1

        const val REQUEST_CODE_FRIENDMOJI = 2

        const val REQUEST_CODE_EMOJIS_GRID = 3

        const val REQUEST_CODE_STICKERS_SEARCH = 4

        const val RESULT_CODE_SHARE = 1

        const val RESULT_CODE_INSTALL_KEYBOARD = 4

        const val RESULT_CODE_CONSTRUCTOR = 5

        const val REQUEST_CODE_STICKER_PACKS = 6

        const val RESULT_CODE_TAKE_PHOTO = 6

        const val REQUEST_CODE_SETTINGS = 7

        const val RESULT_CODE_SELECT_FACE = 7

        const val RESULT_CODE_SEARCH = 8

        const val REQUEST_CODE_CATEGORIES_WITH_STICKERS = 8

        const val RESULT_CODE_DISPLAY_SUGGESTION = 9

        const val REQUEST_CODE_CHANGE_FACE_STYLE = 9

        const val RESULT_CODE_SHARE_APP = 10

        const val RESULT_CODE_ADD_STORIES = 11

        const val RESULT_CODE_STICKER_CONSTRUCTOR = 12

        const val RESULT_CODE_FRIENDMOJI_GRID = 13

        const val RESULT_CODE_CONSTRUCTOR_BY_FACE = 14

        const val RESULT_CODE_CREATE_CONTACT_FACE = 15

        const val RESULT_CODE_LOGOUT = 16

        const val RESULT_CODE_SIGN_IN = 17

        const val RESULT_CODE_SELECT_LOCALE = 18

        const val RESULT_CODE_CREATE_STICKER_PACK = 19

        const val RESULT_CODE_FACEPICKER = 20

        const val RESULT_CODE_SHOW_STICKER_PACK_LOCAL_DETAILS = 21

        const val RESULT_CODE_SHOW_STICKER_PACK_SUGGESTION_DETAILS = 22

        const val RESULT_CODE_FACE_GRID = 23

        const val RESULT_CODE_STORY_ITEM = 24

        const val RESULT_CODE_MONETIZATION = 25

        const val RESULT_CODE_DELETE_ACCOUNT_DIALOG = 26

        const val RESULT_CODE_STYLE_PICKER = 27

        const val EXTRA_STORY = "story"

        const val EXTRA_FACE = "face"

        const val EXTRA_FACE_ID = "face_id"

        const val EXTRA_FACE_IMAGE_URL = "face_image_url"

        /**
         * Keys of the share Intent built by both showShare overloads; the pack name and the
         * category id are added only when they are non-null.
         */
        const val ARGUMENT_EMOJI_SECTION = "com.velralia.core.StickerShareArguments.SECTION"
        const val ARGUMENT_EMOJI_POSITION =
            "com.velralia.core.StickerShareArguments.POSITION_IN_SECTION"
        const val ARGUMENT_SHARE_SOURCE =
            "com.velralia.core.StickerShareArguments.SHARE_SOURCE"
        const val ARGUMENT_EMOJI_PACK_NAME = "com.velralia.core.StickerShareArguments.STICKER_PACK_NAME"

        const val ARGUMENT_STICKER = "com.velralia.core.StickerShareArguments.STICKER"
        const val ARGUMENT_CATEGORY_SOURCE = "com.velralia.core.StickerShareArguments.CATEGORY_SOURCE"
        const val ARGUMENT_CATEGORY_ID = "com.velralia.core.StickerShareArguments.CATEGORY_ID"

        const val EXTRA_IS_FRIENDMOJI_CONSTRUCTOR =
            "is_friendmoji_constructor"
        const val EXTRA_IS_FRIENDMOJI = "is_friendmoji"
        const val EXTRA_TAB = "tab"

        const val EXTRA_TAKE_PHOTO_SOURCE =
            "take_photo_source"

        const val EXTRA_CONSTRUCTOR_FROM =
            "is_constructor_from"

        const val EXTRA_MONETIZATION_FROM = "monetization_from"

        const val EXTRA_SHOULD_DISPLAY_MEMOJI =
            "should_display_memoji"

        /**
         * The tab goes into the arguments Bundle, which providePresenter hands whole to the
         * presenter via requireArguments(). A fragment created without this method has no
         * arguments, and requireArguments() then throws.
         */
        @JvmStatic
        fun newInstance(tab: MainTab): EmojisNavigationFragment {
            val fragment = EmojisNavigationFragment()
            fragment.arguments = Bundle().apply {
                putSerializable(EXTRA_TAB, tab)
            }
            return fragment
        }
    }

    /**
     * Resolved from the nearest Kodein container up the fragment and activity hierarchy. The
     * instance() delegates below look their values up from it when each is first read.
     */
    override val kodein: Kodein by closestKodein()

    private val mira by instance<Mira>()
    private val profileStorage by instance<ProfileStorage>()
    private val repositoryFace by instance<FaceRepository>()
    private val moduleDecideWheel by instance<DecideWheelModule>()
    private val navigatorMain by instance<MainNavigator>()

    /**
     * Read once in onCreateView to choose which of the two bottom menus to inflate.
     */
    private val repositoryRemoteConfig by instance<RemoteConfigRepository>()

    @InjectPresenter
    lateinit var presenter: EmojisNavigationMvpPresenter

    /**
     * Moxy calls this to build the presenter. Because it uses requireContext() and
     * requireArguments(), it must run while the fragment is attached and has arguments.
     */
    @ProvidePresenter
    fun providePresenter(): EmojisNavigationMvpPresenter {
        return EmojisNavigationMvpPresenter(ApplicationContext(requireContext()), requireArguments())
    }

    @InjectPresenter
    lateinit var shareFacePresenter: ShareFaceWithFriendMvpPresenter

    @ProvidePresenter
    fun provideShareFacePresenter(): ShareFaceWithFriendMvpPresenter {
        return ShareFaceWithFriendMvpPresenter(requireContext())
    }

    /**
     * Built on first read and scoped to this fragment, with view-model dependencies taken from
     * kodein.
     */
    private val viewModelFaceMyself by lazy {
        ViewModelProviders.of(this, KodeinViewModelFactory(kodein)).get(FaceMyselfViewModel::class.java)
    }

    private var animationDuration: Int = 0

    private lateinit var viewMainContainer: CoordinatorLayout
    private lateinit var appBarLayout: AppBarLayout
    private lateinit var toolbar: Toolbar

    private lateinit var bottomNavigationView: BottomNavigationView
    private lateinit var bottomNavigationViewMenu: Menu

    private lateinit var editFaceHint: TextView
    private lateinit var imageViewMe: ImageView
    private lateinit var editFaceLayout: LinearLayout
    private lateinit var sharedStickersCount: TextView
    private lateinit var sharedStickersEmojiImage: ImageView
    private lateinit var sharedStickersLayout: LinearLayout
    private lateinit var changeFaceStyleView: View
    private lateinit var viewMeLayout: LinearLayout
    private lateinit var viewHint: LinearLayout
    private lateinit var viewGetStickersBanner: GetStickersBannerView
    private lateinit var viewToolbarOverlay: FrameLayout

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)

        animationDuration = resources.getInteger(android.R.integer.config_shortAnimTime)

        // The pack list reports a tapped pack as a fragment result; its details open through the
        // parent like the other tabs' results.
        childFragmentManager.setFragmentResultListener(StickerPacksFragment.REQUEST_KEY_SHOW_STICKER_PACK_DETAILS_LOCAL, this) { _, bundle ->
            showStickerPackLocalDetails(Intent().putExtras(bundle))
        }
        childFragmentManager.setFragmentResultListener(StickerPacksFragment.REQUEST_KEY_SHOW_STICKER_PACK_DETAILS_SUGGESTION, this) { _, bundle ->
            showStickerPackSuggestionDetails(Intent().putExtras(bundle))
        }
        // An imported pack has no tab result code: its details open as after its shared link.
        childFragmentManager.setFragmentResultListener(StickerPacksFragment.REQUEST_KEY_SHOW_STICKER_PACK_DETAILS_EXTERNAL, this) { _, bundle ->
            navigatorMain.navigateToExternalStickerPackDetails(bundle.getString(StickerPacksFragment.STICKER_PACK_EXTERNAL_ID)!!)
        }

        // The Friends tab reports its taps as fragment results: they go on as the tab's request results
        // (0 camera for a new friend, 1 a friend's stickers, 2 a contact face's constructor, 3 a new
        // contact face); contact search opens over the tab.
        val friendmojiResult = { resultCode: Int, bundle: Bundle -> presenter.onActivityResult(REQUEST_CODE_FRIENDMOJI, resultCode, Intent().putExtras(bundle)) }
        // Tags the bundle with the contacts camera source before passing it on as result 3, so the
        // presenter learns that the camera for a new contact face is opened from the contact list.
        val contactFace = { bundle: Bundle ->
            bundle.putSerializable(FriendmojiFragment.ARGUMENT_CAMERA_SOURCE, MiraCameraOpenedFrom.APP_FRIENDMOJI_CONTACTS)
            friendmojiResult(3, bundle)
        }
        // Shared by the Friends list and contact search. Without a face id the contact gets a new
        // face (result 3). With one, the face is loaded on the IO dispatcher and sent as result 1;
        // if the repository returns null, nothing happens. The coroutine runs in the fragment's
        // lifecycleScope, so it is cancelled when the fragment is destroyed.
        val contactClicked: (String, Bundle) -> Unit = { _, bundle ->
            val faceId = bundle.getString(FriendmojiFragment.ARGUMENT_FACE_ID)
            if (faceId == null) contactFace(bundle) else lifecycleScope.launch {
                withContext(Dispatchers.IO) { repositoryFace.getFaceWithId(faceId) }
                    ?.let { friendmojiResult(1, bundleOf(FriendmojiFragment.ARGUMENT_FACE to it)) }
            }
        }
        // A bundle that already carries a Face opens that face's constructor as result 2.
        // Otherwise the contact has no face yet, and one is created the same way as for a click.
        val editContactFace: (String, Bundle) -> Unit = { _, bundle ->
            if (bundle.getParcelable<Face>(FriendmojiFragment.ARGUMENT_FACE) != null) friendmojiResult(2, bundle) else contactFace(bundle)
        }
        // Every key is registered with this fragment as its lifecycle owner, so results arrive
        // only while it is at least started. The Friends and search keys share the same handlers.
        childFragmentManager.setFragmentResultListener(FriendmojiFragment.RequestKey.CreateFriendFace.value, this) { _, bundle -> friendmojiResult(0, bundle) }
        childFragmentManager.setFragmentResultListener(FriendmojiFragment.RequestKey.FaceClicked.value, this) { _, bundle -> friendmojiResult(1, bundle) }
        childFragmentManager.setFragmentResultListener(FriendmojiFragment.RequestKey.ContactClicked.value, this, contactClicked)
        childFragmentManager.setFragmentResultListener(SearchContactFragment.REQUEST_KEY_CONTACT_CLICKED, this, contactClicked)
        childFragmentManager.setFragmentResultListener(FriendmojiFragment.RequestKey.EditContactFaceClicked.value, this, editContactFace)
        childFragmentManager.setFragmentResultListener(SearchContactFragment.REQUEST_KEY_EDIT_CONTACT_FACE_CLICKED, this, editContactFace)
        // Search replaces the whole child container and is added to the back stack, so Back
        // returns to the Friends tab. Tab switches made through selectedFragment use no back
        // stack.
        childFragmentManager.setFragmentResultListener(FriendmojiFragment.RequestKey.SearchContact.value, this) { _, _ ->
            childFragmentManager.beginTransaction().replace(R.id.child_fragment_container, SearchContactFragment()).addToBackStack(null).commit()
        }
    }

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View {
        val view = inflater.inflate(R.layout.fragment_navigation_emojis, container, false)

        viewMainContainer = view.findViewById(R.id.fragment_navigation_emojis_container)
        appBarLayout = view.findViewById(R.id.fragment_navigation_emojis_appbar)
        toolbar = view.findViewById(R.id.fragment_navigation_emojis_toolbar)

        bottomNavigationView = view.findViewById(R.id.bottom_navigation_view)
        // A null tint list keeps the item icons in their own colors instead of tinting them by
        // checked state.
        bottomNavigationView.itemIconTintList = null
        // The menu is inflated in code because remote config picks one of two menus. The index
        // constants must match the item order of whichever menu is inflated.
        if (repositoryRemoteConfig.isDecideWheelEnabled) {
            bottomNavigationView.inflateMenu(R.menu.bottom_navigation_items_with_decide_wheel)
        } else {
            bottomNavigationView.inflateMenu(R.menu.bottom_navigation_items)
        }
        bottomNavigationViewMenu = bottomNavigationView.menu
        // getItem counts invisible items, so hiding this one leaves the index of every later item
        // unchanged. The presenter is read here, so it must already be injected by this point.
        bottomNavigationViewMenu.getItem(BOTTOM_NAVIGATION_STICKERPACK_ITEM_INDEX).isVisible =
            presenter.isStickerPacksTabVisible()
        // Runs after the menu is inflated, because only then do the item views it pads exist.
        setBottomNavigationLabelPadding()

        // A tap only informs the presenter. Returning false stops BottomNavigationView from
        // checking the item itself; the item is checked in selectedMenu.
        bottomNavigationView.setOnNavigationItemSelectedListener { item ->
            presenter.selectNavigationMenuItem(item)

            false
        }

        editFaceHint = view.findViewById(R.id.fragment_navigation_emojis_edit_face_hint)
        // The hint shows until the edit-face area is tapped once. That tap stores the flag in
        // profileStorage, so later creations of this view hide the hint from the start.
        editFaceHint.visibility =
            if (profileStorage.isEditFaceHintClickedOnce) View.GONE else View.VISIBLE
        editFaceLayout = view.findViewById(R.id.fragment_navigation_emojis_constructor)
        editFaceLayout.setOnClickListener {
            profileStorage.isEditFaceHintClickedOnce = true
            editFaceHint.visibility = View.GONE

            showConstructor(false, MiraConstructorSource.MAIN)
        }

        imageViewMe = view.findViewById(R.id.fragment_navigation_emojis_me)
        // The owner is a lambda that returns the view's lifecycle, so updates stop when the view
        // is destroyed even while the fragment lives on. Each new face reloads imageViewMe through
        // Glide without animation.
        viewModelFaceMyself.liveDataFaceMyself.observe(
            LifecycleOwner { viewLifecycleOwner.lifecycle },
            object : Observer<Face> {

                override fun onChanged(myself: Face) {
                    GlideApp.with(this@EmojisNavigationFragment)
                        .load(myself.iconUrl)
                        .dontAnimate()
                        .into(imageViewMe)
                }
            })
        viewMeLayout = view.findViewById(R.id.fragment_navigation_emojis_me_container)
        // Logs the tap first, then asks the presenter to open the face picker.
        viewMeLayout.setOnClickListener {
            mira.logEventMainScreenFacePickerTapped(MiraFacepickerSource.MAIN)
            presenter.showFacepicker()
        }
        // A touch anywhere on this overlay closes the counter hint, and returning false leaves the
        // touch unconsumed by this listener. viewHint is assigned further down, which works
        // because the lambda reads it only when a touch arrives.
        view.findViewById<View>(R.id.fragment_navigation_emojis_transparent_view)
            .setOnTouchListener { _, _ ->
                viewHint.visibility = View.GONE
                false
            }

        sharedStickersCount =
            view.findViewById(R.id.fragment_navigation_emojis_shared_stickers_count)
        sharedStickersEmojiImage =
            view.findViewById(R.id.fragment_navigation_emojis_shared_stickers_emoji)
        sharedStickersLayout = view.findViewById(R.id.fragment_navigation_emojis_share_container)
        // Tapping the counter shows its explanation hint. The hint closes when it is tapped, when
        // the transparent overlay is touched, or when the app bar fully collapses.
        sharedStickersLayout.setOnClickListener {
            viewHint.visibility = View.VISIBLE
        }

        changeFaceStyleView = view.findViewById(R.id.fragment_navigation_emojis_change_face_style)
        // Only one of this view and the counter is shown at a time; setToolbarRightIcon decides
        // which.
        changeFaceStyleView.setOnClickListener {
            presenter.changeFaceStyle()
        }

        viewHint = view.findViewById(R.id.fragment_navigation_emojis_hint_stickers_counter)
        viewHint.setOnClickListener {
            viewHint.visibility = View.GONE
        }

        viewGetStickersBanner = view.findViewById(R.id.getStickersBannerView)
        // The banner opens the camera with its own source, so the presenter can tell this entry
        // point apart from the others.
        viewGetStickersBanner.setOnClickListener {
            presenter.takePhoto(MiraCameraOpenedFrom.GET_STICKERS_BANNER)
        }

        // Called only after every lateinit view is assigned. Any view method it leads to writes to
        // those fields and would throw UninitializedPropertyAccessException if run earlier.
        presenter.showSharedStickerNumber()

        appBarLayout.addOnOffsetChangedListener(object : AppBarLayout.OnOffsetChangedListener {
            override fun onOffsetChanged(appBarLayout: AppBarLayout, verticalOffset: Int) {
                // verticalOffset runs from 0 when expanded to -totalScrollRange when fully
                // collapsed. With a range of 200, an offset of -200 gives 200 >= 200 and hides the
                // hint, while -150 leaves it showing.
                if (abs(verticalOffset) >= appBarLayout.totalScrollRange) {
                    viewHint.visibility = View.GONE
                }
            }
        })

        viewToolbarOverlay = view.findViewById(R.id.toolbarOverlay)

        return view
    }

    /**
     * Full tab selection for a menu item: it swaps the child fragment and logs the change,
     * re-expands the app bar and, while no Memoji has been generated, shows the get-stickers
     * banner on the mirror tab only. Once isMemojiGeneratedOnce is true, the banner is left as it
     * is.
     */
    override fun setSelectedNavigationItem(item: MenuItem) {
        selectedMenu(item)

        appBarLayout.setExpanded(true)

        if (!profileStorage.isMemojiGeneratedOnce) {
            viewGetStickersBanner.visibility = if (item.itemId == R.id.action_item_mirror) {
                View.VISIBLE
            } else {
                View.GONE
            }
        }
    }

    private fun setBottomNavigationLabelPadding() {
        // The casts rely on the Material BottomNavigationView layout. Its first child is the menu
        // view, and each child of that is an item view holding a large label TextView. Any other
        // layout makes the cast throw.
        val menuView = bottomNavigationView.getChildAt(0) as BottomNavigationMenuView
        val menuItemCount = menuView.childCount
        for (i in 0 until menuItemCount) {
            val itemView = menuView.getChildAt(i) as BottomNavigationItemView
            itemView.findViewById<TextView>(R.id.navigation_bar_item_large_label_view).apply {
                setPadding(0, 0, 0, 0)
            }
        }
    }

    /**
     * Checks the item, logs the tab change and replaces the child fragment. It leaves the app bar
     * and the banner alone, so showTab, which calls it directly, keeps both as they were.
     */
    private fun selectedMenu(item: MenuItem) {
        item.isChecked = true

        // The logged destination comes from presenter.currentTab, not from item, so it
        // reflects whatever tab the presenter holds at this moment.
        mira.logEventMainScreenTabChanged(getMainScreenDestination(presenter.currentTab))

        // An id not listed here changes only the checked state. Each call builds a new fragment,
        // so re-selecting a tab replaces its fragment with a fresh instance.
        when(item.itemId) {
            // Tabs that report back get a parentRequestCode, the same field this fragment uses
            // when it reports to its own parent. Friends reports through fragment results instead,
            // and share face and decide wheel get no code.
            R.id.action_item_mirror -> selectedFragment(EmojisFragment.newInstance().apply { parentRequestCode = REQUEST_CODE_CATEGORIES_WITH_STICKERS })
            R.id.action_item_friends -> selectedFragment(FriendmojiNavigationFragment())
            R.id.action_item_stickerpacks -> selectedFragment(StickerPacksFragment.newInstance().apply { parentRequestCode = REQUEST_CODE_STICKER_PACKS })
            R.id.action_item_more -> selectedFragment(SettingsFragment.newInstance().apply { parentRequestCode = REQUEST_CODE_SETTINGS })
            R.id.action_item_share_face -> selectedFragment(ShareFaceFragment.newInstance())
            R.id.action_item_decide_wheel -> selectedFragment(moduleDecideWheel.createDecideWheelFragment())
        }
    }

    /**
     * The replace is not added to the back stack, so Back does not step through earlier tabs.
     * commit is asynchronous, so the new fragment attaches after this method returns.
     */
    private fun selectedFragment(fragment: Fragment) {
        childFragmentManager.beginTransaction()
            .replace(R.id.child_fragment_container, fragment)
            .commit()
    }

    /**
     * Every result, whether from a child tab or from further up, goes to the presenter unchanged;
     * the request code tells it which tab or screen the result came from.
     */
    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        presenter.onActivityResult(requestCode, resultCode, data)
    }

    override fun showTab(tab: MainTab) {
        // Share face and decide wheel both map to index 3. This is right only because each menu
        // holds just one of them. The when has no else, so a new MainTab value must be mapped here
        // before the code compiles.
        val index = when (tab) {
            // The room has no item of its own: the Memoji tab stays under it.
            MainTab.TAB_MEMOJI, MainTab.TAB_ROOM -> BOTTOM_NAVIGATION_MEMOJI_ITEM_INDEX
            MainTab.TAB_FRIENDMOJI -> BOTTOM_NAVIGATION_FRIENDMOJI_ITEM_INDEX
            MainTab.TAB_EXPORT_STICKERPACK -> BOTTOM_NAVIGATION_STICKERPACK_ITEM_INDEX
            MainTab.TAB_SHARE_FACE -> BOTTOM_NAVIGATION_SHARE_FACE_ITEM_INDEX
            MainTab.TAB_DECIDE_WHEEL -> BOTTOM_NAVIGATION_DECIDE_WHEEL_ITEM_INDEX
            MainTab.TAB_SETTINGS -> BOTTOM_NAVIGATION_SETTINGS_ITEM_INDEX
        }
        selectedMenu(bottomNavigationViewMenu.getItem(index))
        // The character room opens over the Memoji tab; its edits ask for premium like the constructor's.
        if (tab == MainTab.TAB_ROOM) {
            // Runs after selectedMenu has queued the Memoji fragment in the same container, so the
            // room goes on top of it. The lambda is the room's route to the premium onboarding.
            showCharacterRoom(childFragmentManager, R.id.child_fragment_container, this, repositoryFace) {
                showMonetizationOnboarding(MiraMonetizationOnboardingSource.FACE_CONSTRUCTOR)
            }
        }
    }

    override fun showError(message: String) {
        showErrorDialog(message)
    }

    override fun setLoading(isLoading: Boolean) {
        showProgressDialogFragment(isLoading)
    }

    /**
     * Packs the sticker and its place in a section into an Intent for RESULT_CODE_SHARE. Like
     * every relay below, it does nothing when there is no parent fragment, because the call is
     * made with ?.
     */
    override fun showShare(
        sticker: Sticker,
        section: Int,
        emojiPosition: Int,
        packName: String?,
        source: MiraStickerSource
    ) {
        val result = Intent().apply {
            putExtra(ARGUMENT_STICKER, sticker)
            putExtra(ARGUMENT_EMOJI_SECTION, section)
            putExtra(ARGUMENT_EMOJI_POSITION, emojiPosition)
            putExtra(ARGUMENT_SHARE_SOURCE, source)

            packName?.let {
                putExtra(ARGUMENT_EMOJI_PACK_NAME, packName)
            }
        }
        parentFragment?.onActivityResult(parentRequestCode, RESULT_CODE_SHARE, result)
    }

    /**
     * Category variant of the share result: it has no section or pack name, carries the category
     * source, and adds the category id only when one is given.
     */
    override fun showShare(sticker: Sticker, emojiPosition: Int, source: MiraStickerSource, categorySource: MiraCategorySource?, categoryId: String?) {
        val result = Intent().apply {
            putExtra(ARGUMENT_STICKER, sticker)
            putExtra(ARGUMENT_EMOJI_POSITION, emojiPosition)
            putExtra(ARGUMENT_SHARE_SOURCE, source)
            putExtra(ARGUMENT_CATEGORY_SOURCE, categorySource)

            categoryId?.let {
                putExtra(ARGUMENT_CATEGORY_ID, categoryId)
            }
        }
        parentFragment?.onActivityResult(parentRequestCode, RESULT_CODE_SHARE, result)
    }

    /**
     * Both photo methods send RESULT_CODE_TAKE_PHOTO. retakePhoto fixes the values to the user's
     * own face and the stickers source.
     */
    override fun takePhoto(source: MiraCameraOpenedFrom, isFriendmoji: Boolean) {
        parentFragment?.onActivityResult(
            parentRequestCode, RESULT_CODE_TAKE_PHOTO,
            Intent().apply {
                putExtra(EXTRA_IS_FRIENDMOJI, isFriendmoji)
                putExtra(EXTRA_TAKE_PHOTO_SOURCE, source)
            })
    }

    override fun retakePhoto() {
        parentFragment?.onActivityResult(
            parentRequestCode, RESULT_CODE_TAKE_PHOTO,
            Intent().apply {
                putExtra(EXTRA_IS_FRIENDMOJI, false)
                putExtra(EXTRA_TAKE_PHOTO_SOURCE, MiraCameraOpenedFrom.STICKERS)
            })
    }

    /**
     * A request-only result: data is null, so the receiver gets no extras. The same holds for the
     * other relays below that pass null.
     */
    override fun showInstallKeyboard() {
        parentFragment?.onActivityResult(
            parentRequestCode,
            RESULT_CODE_INSTALL_KEYBOARD,
            null
        )
    }

    /**
     * Shorthand for editing the user's own face from the main screen, the same call the edit-face
     * area makes.
     */
    override fun showConstructor() {
        showConstructor(false, MiraConstructorSource.MAIN)
    }

    override fun showConstructor(isFriendmoji: Boolean, from: MiraConstructorSource) {
        parentFragment?.onActivityResult(
            parentRequestCode,
            RESULT_CODE_CONSTRUCTOR,
            Intent().apply {
                putExtra(EXTRA_IS_FRIENDMOJI_CONSTRUCTOR, isFriendmoji)
                putExtra(EXTRA_CONSTRUCTOR_FROM, from)
            })
    }

    /**
     * contact_id is written as a literal key rather than one of the EXTRA constants, so the
     * receiver must read the same string.
     */
    override fun showConstructor(face: Face, contactId: String) {
        parentFragment?.onActivityResult(
            parentRequestCode,
            RESULT_CODE_CONSTRUCTOR_BY_FACE,
            Intent().apply {
                putExtra(EXTRA_FACE, face)
                putExtra("contact_id", contactId)
            })
    }

    override fun showAddStories() {
        parentFragment?.onActivityResult(
            parentRequestCode,
            RESULT_CODE_ADD_STORIES,
            null
        )
    }

    override fun showAddStickerToStoriesFragment(story: Sticker?) {
        parentFragment?.onActivityResult(
            parentRequestCode,
            RESULT_CODE_STORY_ITEM,
            Intent().apply {
                putExtra(EXTRA_STORY, story)
            }
        )
    }

    override fun showShareApp() {
        parentFragment?.onActivityResult(
            parentRequestCode,
            RESULT_CODE_SHARE_APP,
            null
        )
    }

    override fun selectFace(data: Intent) {
        parentFragment?.onActivityResult(parentRequestCode, RESULT_CODE_SELECT_FACE, data)
    }

    override fun navigateToSearch() {
        parentFragment?.onActivityResult(parentRequestCode, RESULT_CODE_SEARCH, null)
    }

    /**
     * With a face, the suggestion always shows the Memoji. The overload below shows it only when
     * the presenter's current tab is the Memoji tab.
     */
    override fun navigateToHashtag(face: Face, hashtag: Hashtag) {
        parentFragment?.onActivityResult(
            parentRequestCode,
            RESULT_CODE_DISPLAY_SUGGESTION,
            Intent().apply {
                putExtra(EXTRA_FACE, face)
                putExtra("suggestion", hashtag)
                putExtra(EXTRA_SHOULD_DISPLAY_MEMOJI, true)
            }
        )
    }

    override fun navigateToHashtag(hashtag: Hashtag) {
        parentFragment?.onActivityResult(
            parentRequestCode,
            RESULT_CODE_DISPLAY_SUGGESTION,
            Intent().apply {
                putExtra(
                    "suggestion",
                    hashtag
                )
                putExtra(
                    EXTRA_SHOULD_DISPLAY_MEMOJI,
                    presenter.currentTab == MainTab.TAB_MEMOJI
                )
            }
        )
    }

    /**
     * Performs the same Glide load as the liveDataFaceMyself observer, so both the presenter and
     * the view model feed imageViewMe, and whichever call comes last sets the image.
     */
    override fun setFaceMyself(face: Face) {
        GlideApp.with(this)
            .load(face.iconUrl)
            .dontAnimate()
            .into(imageViewMe)
    }

    override fun showStickerConstructor() {
        parentFragment?.onActivityResult(parentRequestCode, RESULT_CODE_STICKER_CONSTRUCTOR, null)
    }

    override fun showFriendmojiStickers(friendFace: Face) {
        parentFragment?.onActivityResult(
            parentRequestCode,
            RESULT_CODE_FRIENDMOJI_GRID,
            Intent().apply {
                putExtra(EXTRA_FACE, friendFace)
            })
    }

    override fun createContactFace(data: Intent) {
        parentFragment?.onActivityResult(parentRequestCode, RESULT_CODE_CREATE_CONTACT_FACE, data)
    }

    override fun showLogoutConfirmation() {
        parentFragment?.onActivityResult(parentRequestCode, RESULT_CODE_LOGOUT, null)
    }

    override fun signUp() {
        parentFragment?.onActivityResult(parentRequestCode, RESULT_CODE_SIGN_IN, null)
    }

    override fun selectLocale() {
        parentFragment?.onActivityResult(parentRequestCode, RESULT_CODE_SELECT_LOCALE, null)
    }

    /**
     * Maps a tab to the logged destination. The room counts as Memoji, as it does in showTab; a
     * new MainTab value must be added here before the code compiles.
     */
    private fun getMainScreenDestination(tab: MainTab): MiraMainScreenDestination {
        return when (tab) {
            MainTab.TAB_MEMOJI, MainTab.TAB_ROOM -> MiraMainScreenDestination.MEMOJI
            MainTab.TAB_FRIENDMOJI -> MiraMainScreenDestination.FRIENDMOJI
            MainTab.TAB_EXPORT_STICKERPACK -> MiraMainScreenDestination.STICKERPACKS
            MainTab.TAB_SHARE_FACE -> MiraMainScreenDestination.SHARE_FACE
            MainTab.TAB_DECIDE_WHEEL -> MiraMainScreenDestination.DECIDE_WHEEL
            MainTab.TAB_SETTINGS -> MiraMainScreenDestination.SETTINGS
        }
    }

    override fun createStickerPack() {
        parentFragment?.onActivityResult(parentRequestCode, RESULT_CODE_CREATE_STICKER_PACK, null)
    }

    override fun showFacepicker() {
        parentFragment?.onActivityResult(parentRequestCode, RESULT_CODE_FACEPICKER, null)
    }

    /**
     * After each call, exactly one of the counter and the face-style button is visible.
     */
    override fun setToolbarRightIcon(icon: RemoteConfigRepository.ToolbarRightIcon) {
        when (icon) {
            RemoteConfigRepository.ToolbarRightIcon.COUNTER -> {
                sharedStickersLayout.visibility = View.VISIBLE
                changeFaceStyleView.visibility = View.GONE
            }
            RemoteConfigRepository.ToolbarRightIcon.FACE_STYLE -> {
                sharedStickersLayout.visibility = View.GONE
                changeFaceStyleView.visibility = View.VISIBLE
            }
        }
    }

    /**
     * The count text is set first, so it updates even when the icon cannot. The icon is looked up
     * by name: emojiName fire resolves the drawable ic_emoji_fire. An unknown name makes
     * getIdentifier return 0; getDrawable then throws Resources.NotFoundException, which is
     * logged, and the previous icon stays. A null name leaves the icon untouched.
     */
    override fun showSharedStickerCounter(value: String, emojiName: String?) {
        sharedStickersCount.text = value
        emojiName?.let {
            try {
                val resId = resources.getIdentifier(
                    "ic_emoji_$emojiName",
                    "drawable",
                    requireContext().packageName
                )
                sharedStickersEmojiImage.setImageDrawable(
                    ContextCompat.getDrawable(
                        requireContext(),
                        resId
                    )
                )
            } catch (e: Resources.NotFoundException) {
                Timber.e(e)
            }
        }
    }

    override fun showSharedStickerHint() {
        viewHint.visibility = View.VISIBLE
    }

    override fun showStickerPackLocalDetails(intent: Intent) {
        parentFragment?.onActivityResult(
            parentRequestCode,
            RESULT_CODE_SHOW_STICKER_PACK_LOCAL_DETAILS,
            intent
        )
    }

    override fun showStickerPackSuggestionDetails(intent: Intent) {
        parentFragment?.onActivityResult(
            parentRequestCode,
            RESULT_CODE_SHOW_STICKER_PACK_SUGGESTION_DETAILS,
            intent
        )
    }

    override fun showGetStickersBanner() {
        viewGetStickersBanner.visibility = View.VISIBLE
    }

    /**
     * Acts only when the host activity is a MainActivity; otherwise the as? cast yields null and
     * nothing happens.
     */
    override fun navigateToStartup() {
        (activity as? MainActivity)?.forceStartup()
    }

    /**
     * Also serves as the callback handed to the character room in showTab, with source
     * FACE_CONSTRUCTOR.
     */
    override fun showMonetizationOnboarding(from: MiraMonetizationOnboardingSource) {
        parentFragment?.onActivityResult(
            parentRequestCode,
            RESULT_CODE_MONETIZATION,
            Intent().apply {
                putExtra(EXTRA_MONETIZATION_FROM, from)
            }
        )
    }

    override fun showDeleteAccountDialog() {
        parentFragment?.onActivityResult(
            parentRequestCode,
            RESULT_CODE_DELETE_ACCOUNT_DIALOG,
            null
        )
    }

    override fun showStylePicker() {
        parentFragment?.onActivityResult(
            parentRequestCode,
            RESULT_CODE_STYLE_PICKER,
            null
        )
    }

    override fun setToolbarOverlayVisibility(isVisible: Boolean) {
        viewToolbarOverlay.visibility = if (isVisible) View.VISIBLE else View.GONE
    }

    /**
     * The single container used by every tab, by contact search and by the character room.
     */
    override fun childFragmentContainerId(): Int {
        return R.id.child_fragment_container
    }
}
