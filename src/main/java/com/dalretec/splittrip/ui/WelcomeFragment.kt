/*
 * Shows a three-page onboarding carousel. The page index selects an entry in pages, and render()
 * copies that page's backgrounds, texts, card text colours, dot indicators and button label into
 * the views. The main button moves to the next page until the last one, where it ends onboarding
 * with finishWelcome(false). The demo button ends it with finishWelcome(true) from any page. A
 * mascot bobbing animation starts in onViewCreated and runs until onDestroyView cancels it.
 */
package com.dalretec.splittrip.ui

import android.animation.ObjectAnimator
import android.animation.ValueAnimator
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.view.animation.AccelerateDecelerateInterpolator
import androidx.fragment.app.Fragment
import com.dalretec.splittrip.R
import com.dalretec.splittrip.databinding.FragmentWelcomeBinding

class WelcomeFragment : Fragment() {

    private var _b: FragmentWelcomeBinding? = null
    private val b get() = _b!!
    /**
     * Held so that onDestroyView can cancel the infinite animator; without that it would keep
     * animating the released view.
     */
    private var bobAnim: ObjectAnimator? = null

    /**
     * Stays within 0..pages.lastIndex and only increases; it is held only in this field.
     */
    private var page = 0

    private data class Page(
        val bg: Int,
        val headline: String,
        val sub: String,
        val cardBg: Int,
        val featureTitle: String,
        val featureDesc: String
    )

    /**
     * render() pairs these with exactly three dot views, so a fourth page would have no dot marked
     * active.
     */
    private val pages = listOf(
        Page(
            bg          = R.drawable.bg_lime,
            headline    = "Split trips.\nSettle in seconds.",
            sub         = "Add friends, log who paid, and settle with the fewest UPI payments.",
            cardBg      = R.drawable.card_pink,
            featureTitle= "1  •  Add friends by phone",
            featureDesc = "Name + number is enough. UPI ID optional."
        ),
        Page(
            bg          = R.drawable.bg_pink,
            headline    = "Log it once.\nSplit it fairly.",
            sub         = "Equal, unequal, shares or percent — across anyone on the trip.",
            cardBg      = R.drawable.card_yellow,
            featureTitle= "2  •  Split any way you like",
            featureDesc = "Pick who was in on it. The maths is done for you."
        ),
        Page(
            bg          = R.drawable.bg_yellow,
            headline    = "Pay by UPI\nor one QR scan.",
            sub         = "Tap a link or scan a code — it opens your UPI app directly.",
            cardBg      = R.drawable.card_purple,
            featureTitle= "3  •  Pay by UPI or QR",
            featureDesc = "Scan the QR in any UPI app — GPay, PhonePe, Paytm or BHIM."
        )
    )

    override fun onCreateView(inf: LayoutInflater, c: ViewGroup?, s: Bundle?): View {
        _b = FragmentWelcomeBinding.inflate(inf, c, false); return b.root
    }

    override fun onViewCreated(v: View, s: Bundle?) {

        b.btnGetStarted.setOnClickListener {
            // Example: on page 1 (lastIndex 2) a tap moves to page 2 and the label turns to "Get
            // Started"; a tap on page 2 calls finishWelcome(false).
            if (page < pages.lastIndex) {
                page++
                render()
            } else {
                (activity as? MainActivity)?.finishWelcome(false)
            }
        }
        b.btnDemo.setOnClickListener {
            (activity as? MainActivity)?.finishWelcome(true)
        }

        b.btnGetStarted.pressDown()
        b.btnDemo.pressDown()

        // Moves the mascot 12 pixels up and back, 900 ms each way, reversing forever; the offset
        // is raw pixels, not dp.
        bobAnim = ObjectAnimator.ofFloat(b.ivMascot, "translationY", 0f, -12f).apply {
            duration = 900
            repeatCount = ValueAnimator.INFINITE
            repeatMode = ValueAnimator.REVERSE
            interpolator = AccelerateDecelerateInterpolator()
        }.also { it.start() }

        b.ivMascot.setOnClickListener {
            // Each tap creates a new, unstored 500 ms wiggle through the listed angles.
            ObjectAnimator.ofFloat(b.ivMascot, "rotation", 0f, -12f, 12f, -6f, 0f)
                .apply { duration = 500 }.start()
        }

        render()
    }

    private fun render() {
        val p = pages[page]

        b.rootLayout.setBackgroundResource(p.bg)
        b.tvHeadline.text = p.headline
        b.tvSub.text      = p.sub

        b.featureCard.setBackgroundResource(p.cardBg)
        b.tvFeatureTitle.text = p.featureTitle
        b.tvFeatureDesc.text  = p.featureDesc

        // dark text on yellow card, white on others
        val textColor = if (p.cardBg == R.drawable.card_yellow) 0xFF101014.toInt() else 0xFFFFFFFF.toInt()
        // The choice compares drawable ids, so only the page using card_yellow gets the dark
        // colours; all others get white.
        val subColor  = if (p.cardBg == R.drawable.card_yellow) 0xFF26262E.toInt() else 0xFFFFFFFF.toInt()
        b.tvFeatureTitle.setTextColor(textColor)
        b.tvFeatureDesc.setTextColor(subColor)

        b.btnGetStarted.text = if (page == pages.lastIndex) "Get Started" else "Next"

        val dots = listOf(b.dot1, b.dot2, b.dot3)
        // Example: on page 1, dot2 gets dot_active and width dp(28), while dot1 and dot3 get
        // dot_idle and dp(8).
        dots.forEachIndexed { i, dot ->
            dot.setBackgroundResource(
                if (i == page) R.drawable.dot_active else R.drawable.dot_idle
            )
            val lp = dot.layoutParams
            lp.width = dp(if (i == page) 28 else 8)
            // Assigning the params back makes the view lay out again with the new width.
            dot.layoutParams = lp
        }

        // Delays of 0, 70 and 140 stagger the three views in order on every page change.
        b.tvHeadline.slideUp(0)
        b.tvSub.slideUp(70)
        b.featureCard.slideUp(140)
    }

    /**
     * Multiplies by screen density and truncates; at density 2.0, 28 becomes 56 px.
     */
    private fun dp(dp: Int) = (dp * resources.displayMetrics.density).toInt()

    override fun onDestroyView() {
        // Cancelled before the binding is cleared, while the animator's target view still exists.
        bobAnim?.cancel()
        bobAnim = null
        super.onDestroyView()
        _b = null
    }
}
