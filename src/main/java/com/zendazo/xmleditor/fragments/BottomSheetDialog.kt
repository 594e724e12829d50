/*
 * Bottom sheet offering two ways to get XML: opening a file by path, or entering a web URL.
 * Tapping the URL row swaps the sheet to an entry form with a paste shortcut. The Get button then
 * checks connectivity, emptiness and URL format before passing the URL on. Results leave only
 * through the BottomSheetDialogListener given to setListener. If none is set, both choices close
 * or validate as usual but reach no one.
 */
package com.zendazo.xmleditor.fragments

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.webkit.URLUtil
import android.widget.Button
import android.widget.EditText
import android.widget.LinearLayout
import android.widget.TextView
import android.content.ClipboardManager
import android.content.Context
import android.widget.Toast
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.core.content.ContextCompat
import com.google.android.material.bottomsheet.BottomSheetDialogFragment
import com.zendazo.htmlviewer.utils.Network
import com.zendazo.xmleditor.R
import com.zendazo.xmleditor.listener.BottomSheetDialogListener
import com.zendazo.xmleditor.utils.toast

class BottomSheetDialog : BottomSheetDialogFragment() {

    private var listener: BottomSheetDialogListener? = null

    override fun onCreateView(
        inflater: LayoutInflater, container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {

        val root =
            inflater.inflate(R.layout.fragment_bottom_sheet_dialog, container, false)

        root.setBackgroundColor(ContextCompat.getColor(requireActivity(), R.color.transparent))
        return root
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        val layoutUrl = view.findViewById<LinearLayout>(R.id.layoutUrl)
        val layoutLoadXmlFile = view.findViewById<LinearLayout>(R.id.layoutLoadXmlFile)
        val layoutEnterUrl = view.findViewById<ConstraintLayout>(R.id.layoutEnterUrl)

        val tvHeading = view.findViewById<TextView>(R.id.tvHeading)
        val tvPasteUrl = view.findViewById<TextView>(R.id.tvPasteUrl)
        val btnGetXmlCode = view.findViewById<Button>(R.id.btnGetXmlCode)

        val etUrl = view.findViewById<EditText>(R.id.editTextUrl)

        // Doesn't dismiss: hides both choice rows and shows the URL form in the same sheet, with a
        // new heading.
        layoutUrl.setOnClickListener {

            layoutUrl.visibility = View.GONE
            layoutLoadXmlFile.visibility = View.GONE

            layoutEnterUrl.visibility = View.VISIBLE
            tvHeading.text = getString(R.string.str_xml_page_url)
        }

        // Dismisses first, then asks the listener to load a file by path.
        layoutLoadXmlFile.setOnClickListener {

            this.dismiss()
            listener?.onXMLCodeFromPath()
        }

        tvPasteUrl.setOnClickListener {
            val clipboard = requireActivity().getSystemService(Context.CLIPBOARD_SERVICE) as ClipboardManager
            val clipData = clipboard.primaryClip

            if (clipData != null) {

                // Only the first clip item is read; an empty clip or one without text shows a
                // toast, while a null clip does nothing.
                if (clipData.itemCount > 0 && !clipData.getItemAt(0).text.isNullOrEmpty()) {

                    etUrl.setText(clipData.getItemAt(0).text.toString())
                    // Moves the cursor to the end of the pasted text.
                    etUrl.setSelection(etUrl.text.toString().length)

                } else {
                    Toast.makeText(requireContext(), getString(R.string.str_no_url_is_copied),Toast.LENGTH_SHORT).show()
                }
            }
        }

        btnGetXmlCode.setOnClickListener {

            validateXmlUrl(etUrl)
        }

    }

    /**
     * Checks run in order: network, then non-empty, then URLUtil format. Each failure shows a
     * toast, and the two input failures also set an error on the field. For example, an empty
     * field gets the enter-valid-URL message, and text like "abc" gets the invalid-URL message.
     */
    private fun validateXmlUrl(etUrl: EditText) {

        val url = etUrl.text.toString()

        if (Network.isNetworkAvailable(requireContext())) {

            if (url.isNotEmpty()) {
                if (URLUtil.isValidUrl(url)) {

                    // Only a well-formed, non-empty URL with a network available reaches the
                    // listener, and the sheet closes after it is called.
                    listener?.onXMLCodeFromURL(url)
                    this.dismiss()


                } else {
                    requireActivity().toast(getString(R.string.str_page_url_invalid))
                    etUrl.error = getString(R.string.str_page_url_invalid)
                }
            } else {
                requireActivity().toast(getString(R.string.str_enter_valid_url))
                etUrl.error = getString(R.string.str_enter_valid_url)
            }
        } else {
            requireActivity().toast(getString(R.string.str_no_internet_connection))
        }
    }


    fun setListener(bottomSheetListener: BottomSheetDialogListener) {
        this.listener = bottomSheetListener
    }

    override fun getTheme(): Int = R.style.BottomSheetStyle
}
