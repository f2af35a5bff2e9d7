/*
 * Hosts a bottom-navigation shell that swaps tab screens inside the flContainer view. Each tab
 * fragment is created once, kept in a field and reused. Every select method hides the other tabs,
 * removes any player fragment, shows the target if it is already added or adds it with a tag, then
 * commits the caller's transaction. The item-selected listener clears leftover "came from" flags
 * and routes user taps to these methods. selectFaqTab and selectChatTab also set the menu
 * selection themselves, so callers must pass a fresh, uncommitted transaction to each call.
 */
package com.velromex

import androidx.appcompat.app.AppCompatActivity
import androidx.fragment.app.Fragment
import androidx.fragment.app.FragmentTransaction
import com.velromex.fragments.BetsHistoryFragment
import com.velromex.fragments.ChatFragment
import com.velromex.fragments.FaqFragment
import com.velromex.fragments.HomeFragment
import com.velromex.fragments.PlayerFragment
import com.velromex.fragments.PricesFragment
import com.velromex.interfaces.MonthsViewPagerInterface
import com.velromex.interfaces.ShowOrHideScrollToBetsInterface
import com.google.android.material.bottomnavigation.BottomNavigationView
import com.google.android.material.navigation.NavigationBarView
import java.util.Date

class MainActivity : AppCompatActivity(),
    ShowOrHideScrollToBetsInterface,
    MonthsViewPagerInterface {


    /**
     * Dereferenced with !! by the listener, selectFaqTab and selectChatTab, so it must be assigned
     * before any of them run.
     */
    private var bottomNavigationView: BottomNavigationView? = null
    /**
     * Written by every tab select method, starting on Home; addPlayerFragment leaves it unchanged.
     */
    private var lastTappedMenuItemId = R.id.miHome
    /**
     * One-shot flag, raised just before a programmatic selectedItemId change and cleared by the
     * next listener callback.
     */
    private var lockBottomNavigationViewOnItemSelected = false
    /**
     * While true, every selection is accepted with no transaction and the one-shot flag is left
     * untouched.
     */
    private var permanentLockBottomNavigationViewOnItemSelected = false

    /**
     * Tab fragments stay cached, and hidden ones keep their state across switches; each is null
     * until its tab is first selected.
     */
    private var homeFragment : Fragment? = null
    private var betsHistoryFragment : Fragment? = null
    private var pricesFragment : Fragment? = null
    private var faqFragment : Fragment? = null
    /**
     * Unlike the tab fragments, this one is removed on every tab switch, so each player screen
     * needs a new instance from addPlayerFragment.
     */
    private var playerFragment : Fragment? = null
    private var chatFragment : Fragment? = null

    /**
     * Every branch returns true, which lets the navigation bar show the item as selected.
     */
    private val onItemSelectedListener = NavigationBarView.OnItemSelectedListener {

        // Runs before the lock checks, so item checking in group 0 is re-enabled (one item at a
        // time) even for skipped selections.
        this@MainActivity.bottomNavigationView!!.menu.setGroupCheckable(0, true, true)
        if (this@MainActivity.permanentLockBottomNavigationViewOnItemSelected) {
            return@OnItemSelectedListener true
        }
        // A one-time lock skips the selection made programmatically by selectFaqTab / selectChatTab
        if (this@MainActivity.lockBottomNavigationViewOnItemSelected) {
            this@MainActivity.lockBottomNavigationViewOnItemSelected = false
            return@OnItemSelectedListener true
        }
        // A single transaction per tap, which the chosen select method commits.
        val ft = supportFragmentManager.beginTransaction()
        when (it.itemId) {
            R.id.miHome -> {
                selectHomeTab(ft)
            }
            R.id.miBetsHistory -> {
                // A plain tap carries no month or filter, so flags left by an earlier programmatic
                // open are reset; the default arguments below write the same null and false
                // values.
                if (this.betsHistoryFragment != null) {
                    (this.betsHistoryFragment as BetsHistoryFragment).cameFromHomeGoToMonth = null
                    (this.betsHistoryFragment as BetsHistoryFragment).cameFromGoToBetsHistoryFilteredFree = false
                    (this.betsHistoryFragment as BetsHistoryFragment).cameFromGoToBetsHistoryFilteredPaid = false
                    (this.betsHistoryFragment as BetsHistoryFragment).cameFromGoToBetsHistoryFilteredAll = false
                }
                selectBetsHistoryTab(ft)
            }
            R.id.miPrices -> {
                // Drops the buy-action context so Prices behaves as if opened by a normal tap.
                if (this.pricesFragment != null) {
                    (this.pricesFragment as PricesFragment).cameFromBuyActionOnHomePage = false
                }
                selectPricesTab(ft)
            }
            R.id.miFaq -> {
                // Resets the Prices-origin flag before selectFaqTab runs.
                if (this.faqFragment != null) {
                    (this.faqFragment as FaqFragment).cameFromPrices = false
                }
                selectFaqTab(ft)
            }
            R.id.miChat -> {
                selectChatTab(ft)
            }
        }
        return@OnItemSelectedListener true
    }


    fun selectHomeTab(t: FragmentTransaction) {
        lastTappedMenuItemId = R.id.miHome
        if (this.homeFragment == null) {
            this.homeFragment = HomeFragment.newInstance()
        }
        if (this.betsHistoryFragment != null) {
            t.hide(this.betsHistoryFragment!!)
        }
        if (this.pricesFragment != null) {
            t.hide(this.pricesFragment!!)
        }
        if (this.faqFragment != null) {
            t.hide(this.faqFragment!!)
        }
        if (this.playerFragment != null) {
            t.remove(this.playerFragment!!)
        }
        if (this.chatFragment != null) {
            t.hide(this.chatFragment!!)
        }

        // Adding a fragment that is already added would throw IllegalStateException, so isAdded
        // picks show or add.
        if (this.homeFragment!!.isAdded) {
            t.show(this.homeFragment!!)
        } else {
            t.add(R.id.flContainer, this.homeFragment!!, "home fragment")
        }
        // A committed transaction cannot be committed again, which is why each select call needs
        // its own transaction.
        t.commit()
    }
    /**
     * The optional arguments record where the history screen was opened from, such as a month
     * chosen on Home or one of three filtered views. For example, selectBetsHistoryTab(ft, true,
     * cameFromGoToHistoryFilteredPaid = true) plays the slide animations, sets Paid to true, sets
     * the other two flags to false, sets the month to null and expands the filters.
     */
    fun selectBetsHistoryTab(t: FragmentTransaction, shouldAnimate: Boolean = false, cameFromHomeGoToMonth: Date? = null, cameFromGoToHistoryFilteredFree: Boolean = false, cameFromGoToHistoryFilteredPaid: Boolean = false, cameFromGoToHistoryFilteredAll: Boolean = false) {
        if (shouldAnimate) {
            t.setCustomAnimations(R.anim.enter, R.anim.out, R.anim.pop_in, R.anim.pop_out)
        }
        lastTappedMenuItemId = R.id.miBetsHistory
        if (this.betsHistoryFragment == null) {
            this.betsHistoryFragment = BetsHistoryFragment.newInstance()
        }
        (this.betsHistoryFragment as BetsHistoryFragment).cameFromHomeGoToMonth = cameFromHomeGoToMonth
        (this.betsHistoryFragment as BetsHistoryFragment).cameFromGoToBetsHistoryFilteredFree = cameFromGoToHistoryFilteredFree
        (this.betsHistoryFragment as BetsHistoryFragment).cameFromGoToBetsHistoryFilteredPaid = cameFromGoToHistoryFilteredPaid
        (this.betsHistoryFragment as BetsHistoryFragment).cameFromGoToBetsHistoryFilteredAll = cameFromGoToHistoryFilteredAll
        // collapsingFilters is null until the fragment has built its view, so on a first open only
        // the flags are set here.
        if ((this.betsHistoryFragment as BetsHistoryFragment).collapsingFilters != null) {
            // The filters bar is expanded only when some origin is given; a plain open leaves it
            // as it was.
            if (cameFromGoToHistoryFilteredFree || cameFromGoToHistoryFilteredPaid || cameFromGoToHistoryFilteredAll || cameFromHomeGoToMonth != null) {
                (this.betsHistoryFragment as BetsHistoryFragment).collapsingFilters!!.setExpanded(true)
            }
        }

        if (this.homeFragment != null) {
            t.hide(this.homeFragment!!)
        }
        if (this.pricesFragment != null) {
            t.hide(this.pricesFragment!!)
        }
        if (this.faqFragment != null) {
            t.hide(this.faqFragment!!)
        }
        if (this.playerFragment != null) {
            t.remove(this.playerFragment!!)
        }
        if (this.chatFragment != null) {
            t.hide(this.chatFragment!!)
        }

        if (this.betsHistoryFragment!!.isAdded) {
            t.show(this.betsHistoryFragment!!)
        } else {
            t.add(R.id.flContainer, this.betsHistoryFragment!!, "bets history fragment")
        }
        t.commit()
    }

    /**
     * The viewModel.faq value is read only when the fragment is first created, while
     * cameFromBuyAction is written on every call.
     */
    fun selectPricesTab(t: FragmentTransaction, shouldAnimate: Boolean = false, cameFromBuyAction: Boolean = false) {
        if (shouldAnimate) {
            t.setCustomAnimations(R.anim.enter, R.anim.out, R.anim.pop_in, R.anim.pop_out)
        }
        lastTappedMenuItemId = R.id.miPrices
        if (this.pricesFragment == null) {
            this.pricesFragment = PricesFragment.newInstance(viewModel.faq)
        }
        (this.pricesFragment as PricesFragment).cameFromBuyActionOnHomePage = cameFromBuyAction

        if (this.homeFragment != null) {
            t.hide(this.homeFragment!!)
        }
        if (this.betsHistoryFragment != null) {
            t.hide(this.betsHistoryFragment!!)
        }
        if (this.faqFragment != null) {
            t.hide(this.faqFragment!!)
        }
        if (this.playerFragment != null) {
            t.remove(this.playerFragment!!)
        }
        if (this.chatFragment != null) {
            t.hide(this.chatFragment!!)
        }

        if (this.pricesFragment!!.isAdded) {
            t.show(this.pricesFragment!!)
        } else {
            t.add(R.id.flContainer, this.pricesFragment!!, "prices fragment")
        }
        t.commit()
    }
    /**
     * If the fragment exists, it is told the question index, notified through didComeFromPrices,
     * and its adapter, which must be non-null, expands only that question. The default of -1 is
     * passed through unchanged, and viewModel.faq!! throws if it is null on first creation.
     */
    fun selectFaqTab(t: FragmentTransaction, shouldAnimate: Boolean = false, questionToExpand: Int = -1) {
        // Raised before the setter, so the listener callback it triggers is consumed instead of
        // opening a second transaction.
        lockBottomNavigationViewOnItemSelected = true
        bottomNavigationView!!.selectedItemId = R.id.miFaq
        if (shouldAnimate) {
            t.setCustomAnimations(R.anim.enter, R.anim.out, R.anim.pop_in, R.anim.pop_out)
        }
        lastTappedMenuItemId = R.id.miFaq
        if (this.faqFragment == null) {
            this.faqFragment = FaqFragment.newInstance(viewModel.faq!!, questionToExpand)
        } else {
            (this.faqFragment as FaqFragment).questionToExpand = questionToExpand
            (this.faqFragment as FaqFragment).didComeFromPrices()
            (this.faqFragment as FaqFragment).adapter!!.expandOnlyOneQuestion(questionToExpand)
        }

        if (this.homeFragment != null) {
            t.hide(this.homeFragment!!)
        }
        if (this.betsHistoryFragment != null) {
            t.hide(this.betsHistoryFragment!!)
        }
        if (this.pricesFragment != null) {
            t.hide(this.pricesFragment!!)
        }
        if (this.playerFragment != null) {
            t.remove(this.playerFragment!!)
        }
        if (this.chatFragment != null) {
            t.hide(this.chatFragment!!)
        }

        if (this.faqFragment!!.isAdded) {
            t.show(this.faqFragment!!)
        } else {
            t.add(R.id.flContainer, this.faqFragment!!, "faq fragment")
        }
        t.commit()
    }

    /**
     * Overlays a new player screen with the slide animations, keeping the hidden tabs cached
     * underneath.
     */
    fun addPlayerFragment(t: FragmentTransaction, newPlayerFragment: PlayerFragment) {
        t.setCustomAnimations(R.anim.enter, R.anim.out, R.anim.pop_in, R.anim.pop_out)

        if (this.homeFragment != null) {
            t.hide(this.homeFragment!!)
        }
        if (this.betsHistoryFragment != null) {
            t.hide(this.betsHistoryFragment!!)
        }
        if (this.pricesFragment != null) {
            t.hide(this.pricesFragment!!)
        }
        // Only a visible previous player is removed before the new one is added.
        if (this.playerFragment != null && this.playerFragment!!.isVisible) {
            t.remove(this.playerFragment!!)
        }

        t.add(R.id.flContainer, newPlayerFragment, "players fragment")
        t.commit()
        // Stored after the commit so the next tab switch removes this instance.
        this.playerFragment = newPlayerFragment
    }

    /**
     * Follows the selectFaqTab pattern: it syncs the bottom bar under the one-shot lock, then
     * swaps in the cached or new chat fragment.
     */
    fun selectChatTab(t: FragmentTransaction, shouldAnimate: Boolean = false) {
        lockBottomNavigationViewOnItemSelected = true
        bottomNavigationView!!.selectedItemId = R.id.miChat
        if (shouldAnimate) {
            t.setCustomAnimations(R.anim.enter, R.anim.out, R.anim.pop_in, R.anim.pop_out)
        }
        lastTappedMenuItemId = R.id.miChat
        if (this.chatFragment == null) {
            this.chatFragment = ChatFragment.newInstance()
        }

        if (this.homeFragment != null) {
            t.hide(this.homeFragment!!)
        }
        if (this.betsHistoryFragment != null) {
            t.hide(this.betsHistoryFragment!!)
        }
        if (this.pricesFragment != null) {
            t.hide(this.pricesFragment!!)
        }
        if (this.faqFragment != null) {
            t.hide(this.faqFragment!!)
        }
        if (this.playerFragment != null) {
            t.remove(this.playerFragment!!)
        }

        if (this.chatFragment!!.isAdded) {
            t.show(this.chatFragment!!)
        } else {
            t.add(R.id.flContainer, this.chatFragment!!, "chat fragment")
        }
        t.commit()
    }


}
