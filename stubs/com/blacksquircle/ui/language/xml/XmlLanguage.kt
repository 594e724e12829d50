// Small replacement for EditorKit's XML language module, written for this project:
// regex highlighting, WordsManager suggestions and a pull-parser well-formedness check.
package com.blacksquircle.ui.language.xml

import android.util.Xml
import com.blacksquircle.ui.language.base.Language
import com.blacksquircle.ui.language.base.exception.ParseException
import com.blacksquircle.ui.language.base.model.ColorScheme
import com.blacksquircle.ui.language.base.model.ParseResult
import com.blacksquircle.ui.language.base.parser.LanguageParser
import com.blacksquircle.ui.language.base.provider.SuggestionProvider
import com.blacksquircle.ui.language.base.span.StyleSpan
import com.blacksquircle.ui.language.base.span.SyntaxHighlightSpan
import com.blacksquircle.ui.language.base.styler.LanguageStyler
import com.blacksquircle.ui.language.base.utils.WordsManager
import org.xmlpull.v1.XmlPullParser
import java.io.StringReader

/**
 * One object serves as parser, styler and suggestion provider, and hands suggestion calls to a
 * WordsManager. Parsing reads every pull-parser event, and any thrown error becomes a
 * ParseException at the parser's current line and column, with the message cut before "
 * (position:". Styling runs TOKEN once over the source and shifts each ATTR match by the offset of
 * its attribute text.
 */
class XmlLanguage : Language, LanguageParser, LanguageStyler, SuggestionProvider {

    private val words = WordsManager()

    override fun getName() = "xml"
    override fun getParser() = this
    override fun getProvider() = this
    override fun getStyler() = this

    override fun execute(name: String, source: String): ParseResult {
        val p = Xml.newPullParser()
        return try {
            p.setInput(StringReader(source))
            while (p.next() != XmlPullParser.END_DOCUMENT) Unit
            ParseResult(null)
        } catch (e: Exception) {
            val msg = e.message.orEmpty().substringBefore(" (position:")
            ParseResult(ParseException(msg, p.lineNumber, p.columnNumber))
        }
    }

    override fun execute(source: String, scheme: ColorScheme): List<SyntaxHighlightSpan> {
        val spans = ArrayList<SyntaxHighlightSpan>()
        fun add(g: MatchGroup?, color: Int, off: Int = 0, italic: Boolean = false) {
            if (g != null && g.value.isNotEmpty()) {
                val s = g.range.first + off
                spans += SyntaxHighlightSpan(StyleSpan(color, italic = italic), s, s + g.value.length)
            }
        }
        for (m in TOKEN.findAll(source)) {
            val g = m.groups
            add(g[1], scheme.commentColor, italic = true)
            add(g[2], scheme.entityRefColor)
            add(g[3], scheme.tagColor)
            add(g[4], scheme.tagNameColor)
            g[5]?.let { a ->
                for (at in ATTR.findAll(a.value)) {
                    add(at.groups[1], scheme.attrNameColor, a.range.first)
                    add(at.groups[2], scheme.attrValueColor, a.range.first)
                }
            }
            add(g[6], scheme.tagColor)
        }
        return spans
    }

    override fun getAll() = words.getWords()
    override fun processLine(lineNumber: Int, text: String) = words.processLine(lineNumber, text)
    override fun deleteLine(lineNumber: Int) = words.deleteLine(lineNumber)
    override fun clearLines() = words.clearLines()

    private companion object {
        val TOKEN = Regex("""(<!--[\s\S]*?(?:-->|\z))|(&#?\w+;)|(</?|<\?)([\w:.-]+)([^<>]*?)([?/]?>|(?=<)|\z)""")
        val ATTR = Regex("""([\w:.-]+)\s*=\s*("[^"]*"|'[^']*')""")
    }
}
