/*
 * Bottom sheet for picking the editor font size with a seek bar and a live preview. It starts from
 * the size stored in AppPreference. Each bar move updates the label and the preview and saves the
 * size straight away. Apply then passes the current size to the FontSizeListener and closes.
 */
package com.zendazo.xmleditor.fragments

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.Button
import android.widget.SeekBar
import android.widget.TextView
import androidx.core.content.ContextCompat
import com.google.android.material.bottomsheet.BottomSheetDialogFragment
import com.zendazo.xmleditor.R
import com.zendazo.xmleditor.listener.FontSizeListener
import com.zendazo.xmleditor.utils.AppPreference

class FontSizeBottomSheetDialog : BottomSheetDialogFragment() {

    var listener: FontSizeListener? = null
    /**
     * The default 14 is replaced by the saved size in onViewCreated before any use.
     */
    var fontSize = 14f
    override fun onCreateView(
        inflater: LayoutInflater, container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {

        return inflater.inflate(R.layout.fragment_font_size_bottom_sheet, container, false)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        view.setBackgroundColor(ContextCompat.getColor(requireActivity(), R.color.transparent))

        val seekBar = view.findViewById<SeekBar>(R.id.seekBarFontSize)
        val btnApply = view.findViewById<Button>(R.id.btnApply)
        val tvFontSize = view.findViewById<TextView>(R.id.tvFontSize)
        val tvPreview = view.findViewById<TextView>(R.id.tvPreview)


        val savedFontSize = AppPreference(requireContext()).getFontSize()
        fontSize = savedFontSize
        // Progress is an Int, so a saved 14.5 puts the bar at 14 while the label and preview keep
        // 14.5.
        seekBar.progress = savedFontSize.toInt()
        tvPreview.textSize = savedFontSize
        tvFontSize.text = savedFontSize.toString()

        btnApply.setOnClickListener {
            // fontSize is the last seek-bar value, or the saved size if the bar hasn't moved since opening.
            listener?.onFontSizeChanged(fontSize)
            this.dismiss()
        }

        seekBar.setOnSeekBarChangeListener(object : SeekBar.OnSeekBarChangeListener {
            // fromUser is ignored, and every change is saved at once, so closing without Apply
            // still keeps the new size in preferences, though the listener isn't told.
            override fun onProgressChanged(seekBar: SeekBar?, progress: Int, fromUser: Boolean) {

                    // Update the TextView with the current font size
                    tvFontSize.text = progress.toString()

                    // Change the preview text size
                    fontSize = progress.toFloat()
                    tvPreview.textSize = fontSize

                    // Persist the font size
                    AppPreference(requireContext()).setFontSize(fontSize)
            }

            override fun onStartTrackingTouch(seekBar: SeekBar?) {
                // Do nothing
            }

            override fun onStopTrackingTouch(seekBar: SeekBar?) {
                // Do nothing
            }
        })

    }

    fun setFontSizeListener(fontSizeListener: FontSizeListener) {
        this.listener = fontSizeListener
    }

    override fun getTheme(): Int = R.style.BottomSheetStyle

}
