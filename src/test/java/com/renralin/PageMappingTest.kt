/*
 * Parses a fixed JSON page with Gson and maps it through Mapper into typed block objects. The Gson
 * instance has deserializers registered for Attribute and State and is also handed to the Mapper.
 * The test checks each block's class and type, its dash-joined depth path, the sizes worked out
 * from 1000 and the JSON style, and the text styling fields.
 */
package com.renralin

import android.app.Application
import android.graphics.Color

import com.google.gson.GsonBuilder
import com.renralin.enums.TrendingType
import com.renralin.extentions.px
import com.renralin.mappers.Mapper
import com.renralin.model.Attribute
import com.renralin.model.State
import com.renralin.model.TrendingItem
import com.renralin.model.Type140ScrollViewTyped
import com.renralin.model.Type141ContainerTyped
import com.renralin.model.Type142Media
import com.renralin.model.Type143Content
import com.renralin.model.Type144Button
import com.renralin.model.Type156DynamicContainerTyped
import com.renralin.util.JsonDeserializerAttributes
import com.renralin.util.JsonDeserializerStates

import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.annotation.Config

@RunWith(RobolectricTestRunner::class)
@Config(application = Application::class)
class PageMappingTest {
    /**
     * The page holds a 140 scroll with three items: a 141 card holding a 142 poster and a 143
     * text, a 144 button with one state, and a 156 dynamic container whose one state holds a 143
     * block.
     */
    private val page = """
        {"type": 140, "id": "page", "items": [
          {"type": 141, "id": "card", "groupIds": ["g"], "style": {"hasShadow": true, "columnWidth": 6,
            "margin": {"left": 8, "right": 8}, "padding": {"left": 4, "right": 4}},
            "items": [
              {"type": 142, "id": "poster", "shape": "poster", "image": "http://x/p.jpg"},
              {"type": 143, "id": "title", "text": "Read more here", "action": "page/movie",
               "style": {"font": {"size": 20, "weight": "bold", "color": "#112233"}, "align": {"horizontal": "center"}},
               "attributes": [{"name": "link", "position": 10, "length": 4, "value": "http://x/more"}]}
            ]},
          {"type": 144, "id": "buy", "formId": "f", "state": "idle",
           "states": [{"id": "idle", "title": "Buy", "successState": "done"}]},
          {"type": 156, "id": "dyn", "state": "a",
           "states": [{"id": "a", "container": {"type": 143, "id": "in", "text": "A"}}]}
        ]}
    """

    @Test
    fun pageIsMappedToTypedBlocks() {
        val app = RuntimeEnvironment.getApplication()
        val gson = GsonBuilder()
            .registerTypeAdapter(Attribute::class.java, JsonDeserializerAttributes())
            .registerTypeAdapter(State::class.java, JsonDeserializerStates())
            .create()
        val item = gson.fromJson(page, TrendingItem::class.java)

        // The test's expected sizes are derived from 1000 and the style values in the JSON.
        val blocks = Mapper(1000, app, gson).mapToView(mutableListOf(item))

        val scroll = blocks.single() as Type140ScrollViewTyped
        // _deep joins the child indexes with dashes, one per level: the root is "0", its first
        // item "0-0", and that item's first child "0-0-0".
        assertEquals("0", scroll._deep)
        val card = scroll.items[0] as Type141ContainerTyped
        // The style's hasShadow: true selects the shadowed container type.
        assertEquals(TrendingType.CONTAINER_141_WITH_SHADOW.type, card.type)
        assertEquals(listOf("g"), card.groupIds)
        assertEquals("0-0", card._deep)
        // The card takes half of 1000, which is 500, less its left and right margins of 8 + 8 = 16
        // dp converted to pixels.
        val cardWidth = 1000 / 2 - 16.px
        assertEquals(cardWidth, card._width)
        val poster = card.items[0] as Type142Media
        assertEquals("0-0-0", poster._deep)
        // The poster is the card width less the card's padding of 4 + 4 = 8 dp. The poster shape
        // makes its height 3/2 of its width, so a width of 300 would give a height of 450.
        assertEquals(cardWidth - 8.px, poster._width)
        assertEquals(poster._width * 3 / 2, poster._height)
        val title = card.items[1] as Type143Content
        assertEquals("page/movie", title.action)
        assertEquals(20f, title.tSize)
        assertEquals(Color.parseColor("#112233"), title.tColor)
        // The JSON's horizontal "center" becomes Gravity.CENTER_HORIZONTAL.
        assertEquals(android.view.Gravity.CENTER_HORIZONTAL, title.hAlign)
        // The link attribute has position 10 and length 4, which covers "here" in "Read more
        // here".
        assertEquals("http://x/more", title.linkAttribute?.value)
        // resultText keeps the plain text unchanged; the link is carried separately in
        // linkAttribute.
        assertEquals("Read more here", title.resultText.toString())

        val button = scroll.items[1] as Type144Button
        assertEquals("f", button.formId)
        assertEquals("done", button.states?.single()?.successState)

        val dynamic = scroll.items[2] as Type156DynamicContainerTyped
        val state = dynamic.states!!.single()
        assertEquals("a", state.id)
        // A block nested inside a 156 state is mapped to its typed class as well.
        assertTrue(state.container is Type143Content)
    }
}
