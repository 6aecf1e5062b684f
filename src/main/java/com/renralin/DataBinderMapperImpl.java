/*
 * Turns layout resource ids and view tags into binding objects for fifty layouts, and answers the
 * reverse lookups for tag strings and binding variable ids. getDataBinder first translates a
 * layout resource id through INTERNAL_LAYOUT_ID_LOOKUP into a local number from 1 to 50, which
 * selects a switch case. That case constructs the layout's binding class only if the root view's
 * tag equals the layout's tag string. getLayoutId goes the other way, from tag string back to
 * resource id, through InnerLayoutIdLookup, while convertBrIdToString reads variable names from
 * InnerBrLookup. All tables are static, filled once by static initializers and only read
 * afterwards, and collectDependencies supplies one further mapper from the androidx base adapters
 * package.
 */
package com.renralin;

import android.util.SparseArray;
import android.util.SparseIntArray;
import android.view.View;

import androidx.databinding.DataBinderMapper;
import androidx.databinding.DataBindingComponent;
import androidx.databinding.ViewDataBinding;

import com.renralin.databinding.AlertFromServerBindingImpl;
import com.renralin.databinding.BottomDialogDropdownBindingImpl;
import com.renralin.databinding.FragmentCollectionObjectBindingImpl;
import com.renralin.databinding.FragmentCustomBindingImpl;
import com.renralin.databinding.FragmentCustomDialogBindingImpl;
import com.renralin.databinding.FragmentDialogBindingImpl;
import com.renralin.databinding.FragmentDialogRearFrontBindingImpl;
import com.renralin.databinding.FragmentTabsBindingImpl;
import com.renralin.databinding.ItemBaseEmptyBindingImpl;
import com.renralin.databinding.ItemBaseErrorBindingImpl;
import com.renralin.databinding.ItemBaseExceptionBindingImpl;
import com.renralin.databinding.ItemBaseNoInternetBindingImpl;
import com.renralin.databinding.ItemBaseTimeoutBindingImpl;
import com.renralin.databinding.ItemButton144BindingImpl;
import com.renralin.databinding.ItemCircleicons161BindingImpl;
import com.renralin.databinding.ItemContainerBindingImpl;
import com.renralin.databinding.ItemContainerFlexBindingImpl;
import com.renralin.databinding.ItemContainerFlexWithShadowBindingImpl;
import com.renralin.databinding.ItemContentBindingImpl;
import com.renralin.databinding.ItemContentWithShadowBindingImpl;
import com.renralin.databinding.ItemDropdown149BindingImpl;
import com.renralin.databinding.ItemDynamicContainer156BindingImpl;
import com.renralin.databinding.ItemEdittext146BindingImpl;
import com.renralin.databinding.ItemEmptyBindingImpl;
import com.renralin.databinding.ItemErrorBindingImpl;
import com.renralin.databinding.ItemFlexTabsItemBindingImpl;
import com.renralin.databinding.ItemFlexWebView150BindingImpl;
import com.renralin.databinding.ItemFlextab152BindingImpl;
import com.renralin.databinding.ItemFlextabs149BindingImpl;
import com.renralin.databinding.ItemInlineAd166BindingImpl;
import com.renralin.databinding.ItemLoading151BindingImpl;
import com.renralin.databinding.ItemMedia142BindingImpl;
import com.renralin.databinding.ItemMedia142WithShadowBindingImpl;
import com.renralin.databinding.ItemNoInternetBindingImpl;
import com.renralin.databinding.ItemPhoneCode165BindingImpl;
import com.renralin.databinding.ItemPhonenamber164BindingImpl;
import com.renralin.databinding.ItemProgress158BindingImpl;
import com.renralin.databinding.ItemRateControl162BindingImpl;
import com.renralin.databinding.ItemScrolllist148BindingImpl;
import com.renralin.databinding.ItemScrollview140BindingImpl;
import com.renralin.databinding.ItemSearchLoadBindingImpl;
import com.renralin.databinding.ItemSkeletonLoaderContainer159BindingImpl;
import com.renralin.databinding.ItemSlides160BindingImpl;
import com.renralin.databinding.ItemStoryBindingImpl;
import com.renralin.databinding.ItemSwitch147BindingImpl;
import com.renralin.databinding.ItemTimeoutBindingImpl;
import com.renralin.databinding.ItemUnknownBindingImpl;
import com.renralin.databinding.ItemView139BindingImpl;
import com.renralin.databinding.ItemZStackContainer157BindingImpl;
import com.renralin.databinding.ViewPagerBindingImpl;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

/**
 * Keeps three tables in step: resource id to local number, local number to a switch case with its
 * tag string, and tag string back to resource id. Adding or renaming a layout means editing all of
 * them, or lookups for that layout fail in one direction only.
 */
public class DataBinderMapperImpl extends DataBinderMapper {
  /**
   * Local layout numbers run from 1 to 50 without gaps. 0 is left unused because
   * SparseIntArray.get returns 0 for a missing key, and getDataBinder treats that as an unknown
   * layout. Each number must be unique, or two layouts would share one switch case and the second
   * layout would fail its tag check.
   */
  private static final int LAYOUT_ALERTFROMSERVER = 1;

  private static final int LAYOUT_BOTTOMDIALOGDROPDOWN = 2;

  private static final int LAYOUT_FRAGMENTCOLLECTIONOBJECT = 3;

  private static final int LAYOUT_FRAGMENTCUSTOM = 4;

  private static final int LAYOUT_FRAGMENTCUSTOMDIALOG = 5;

  private static final int LAYOUT_FRAGMENTDIALOG = 6;

  private static final int LAYOUT_FRAGMENTDIALOGREARFRONT = 7;

  private static final int LAYOUT_FRAGMENTTABS = 8;

  private static final int LAYOUT_ITEMBASEEMPTY = 9;

  private static final int LAYOUT_ITEMBASEERROR = 10;

  private static final int LAYOUT_ITEMBASEEXCEPTION = 11;

  private static final int LAYOUT_ITEMBASENOINTERNET = 12;

  private static final int LAYOUT_ITEMBASETIMEOUT = 13;

  private static final int LAYOUT_ITEMBUTTON144 = 14;

  private static final int LAYOUT_ITEMCIRCLEICONS161 = 15;

  private static final int LAYOUT_ITEMCONTAINER = 16;

  private static final int LAYOUT_ITEMCONTAINERFLEX = 17;

  private static final int LAYOUT_ITEMCONTAINERFLEXWITHSHADOW = 18;

  private static final int LAYOUT_ITEMCONTENT = 19;

  private static final int LAYOUT_ITEMCONTENTWITHSHADOW = 20;

  private static final int LAYOUT_ITEMDROPDOWN149 = 21;

  private static final int LAYOUT_ITEMDYNAMICCONTAINER156 = 22;

  private static final int LAYOUT_ITEMEDITTEXT146 = 23;

  private static final int LAYOUT_ITEMEMPTY = 24;

  private static final int LAYOUT_ITEMERROR = 25;

  private static final int LAYOUT_ITEMFLEXTABSITEM = 26;

  private static final int LAYOUT_ITEMFLEXWEBVIEW150 = 27;

  private static final int LAYOUT_ITEMFLEXTAB152 = 28;

  private static final int LAYOUT_ITEMFLEXTABS149 = 29;

  private static final int LAYOUT_ITEMINLINEAD166 = 30;

  private static final int LAYOUT_ITEMLOADING151 = 31;

  private static final int LAYOUT_ITEMMEDIA142 = 32;

  private static final int LAYOUT_ITEMMEDIA142WITHSHADOW = 33;

  private static final int LAYOUT_ITEMNOINTERNET = 34;

  private static final int LAYOUT_ITEMPHONECODE165 = 35;

  private static final int LAYOUT_ITEMPHONENAMBER164 = 36;

  private static final int LAYOUT_ITEMPROGRESS158 = 37;

  private static final int LAYOUT_ITEMRATECONTROL162 = 38;

  private static final int LAYOUT_ITEMSCROLLLIST148 = 39;

  private static final int LAYOUT_ITEMSCROLLVIEW140 = 40;

  private static final int LAYOUT_ITEMSEARCHLOAD = 41;

  private static final int LAYOUT_ITEMSKELETONLOADERCONTAINER159 = 42;

  private static final int LAYOUT_ITEMSLIDES160 = 43;

  private static final int LAYOUT_ITEMSTORY = 44;

  private static final int LAYOUT_ITEMSWITCH147 = 45;

  private static final int LAYOUT_ITEMTIMEOUT = 46;

  private static final int LAYOUT_ITEMUNKNOWN = 47;

  private static final int LAYOUT_ITEMVIEW139 = 48;

  private static final int LAYOUT_ITEMZSTACKCONTAINER157 = 49;

  /**
   * Highest local number. It equals the number of layouts and the capacity given to both lookup
   * tables below.
   */
  private static final int LAYOUT_VIEWPAGER = 50;

  /**
   * Maps each R.layout resource id to its local number. The capacity of 50 matches the entry
   * count, and resource ids that are not in the table read back as 0.
   */
  private static final SparseIntArray INTERNAL_LAYOUT_ID_LOOKUP = new SparseIntArray(50);

  static {
    // Filled once when the class is initialized, before any method can query it. The order of the
    // puts does not matter because SparseIntArray keeps its keys sorted itself.
    INTERNAL_LAYOUT_ID_LOOKUP.put(R.layout.alert_from_server, LAYOUT_ALERTFROMSERVER);
    INTERNAL_LAYOUT_ID_LOOKUP.put(R.layout.bottom_dialog_dropdown, LAYOUT_BOTTOMDIALOGDROPDOWN);
    INTERNAL_LAYOUT_ID_LOOKUP.put(R.layout.fragment_collection_object, LAYOUT_FRAGMENTCOLLECTIONOBJECT);
    INTERNAL_LAYOUT_ID_LOOKUP.put(R.layout.fragment_custom, LAYOUT_FRAGMENTCUSTOM);
    INTERNAL_LAYOUT_ID_LOOKUP.put(R.layout.fragment_custom_dialog, LAYOUT_FRAGMENTCUSTOMDIALOG);
    INTERNAL_LAYOUT_ID_LOOKUP.put(R.layout.fragment_dialog, LAYOUT_FRAGMENTDIALOG);
    INTERNAL_LAYOUT_ID_LOOKUP.put(R.layout.fragment_dialog_rear_front, LAYOUT_FRAGMENTDIALOGREARFRONT);
    INTERNAL_LAYOUT_ID_LOOKUP.put(R.layout.fragment_tabs, LAYOUT_FRAGMENTTABS);
    INTERNAL_LAYOUT_ID_LOOKUP.put(R.layout.item_base_empty, LAYOUT_ITEMBASEEMPTY);
    INTERNAL_LAYOUT_ID_LOOKUP.put(R.layout.item_base_error, LAYOUT_ITEMBASEERROR);
    INTERNAL_LAYOUT_ID_LOOKUP.put(R.layout.item_base_exception, LAYOUT_ITEMBASEEXCEPTION);
    INTERNAL_LAYOUT_ID_LOOKUP.put(R.layout.item_base_no_internet, LAYOUT_ITEMBASENOINTERNET);
    INTERNAL_LAYOUT_ID_LOOKUP.put(R.layout.item_base_timeout, LAYOUT_ITEMBASETIMEOUT);
    INTERNAL_LAYOUT_ID_LOOKUP.put(R.layout.item_button_144, LAYOUT_ITEMBUTTON144);
    INTERNAL_LAYOUT_ID_LOOKUP.put(R.layout.item_circleicons_161, LAYOUT_ITEMCIRCLEICONS161);
    INTERNAL_LAYOUT_ID_LOOKUP.put(R.layout.item_container, LAYOUT_ITEMCONTAINER);
    INTERNAL_LAYOUT_ID_LOOKUP.put(R.layout.item_container_flex, LAYOUT_ITEMCONTAINERFLEX);
    INTERNAL_LAYOUT_ID_LOOKUP.put(R.layout.item_container_flex_with_shadow, LAYOUT_ITEMCONTAINERFLEXWITHSHADOW);
    INTERNAL_LAYOUT_ID_LOOKUP.put(R.layout.item_content, LAYOUT_ITEMCONTENT);
    INTERNAL_LAYOUT_ID_LOOKUP.put(R.layout.item_content_with_shadow, LAYOUT_ITEMCONTENTWITHSHADOW);
    INTERNAL_LAYOUT_ID_LOOKUP.put(R.layout.item_dropdown_149, LAYOUT_ITEMDROPDOWN149);
    INTERNAL_LAYOUT_ID_LOOKUP.put(R.layout.item_dynamic_container_156, LAYOUT_ITEMDYNAMICCONTAINER156);
    INTERNAL_LAYOUT_ID_LOOKUP.put(R.layout.item_edittext_146, LAYOUT_ITEMEDITTEXT146);
    INTERNAL_LAYOUT_ID_LOOKUP.put(R.layout.item_empty, LAYOUT_ITEMEMPTY);
    INTERNAL_LAYOUT_ID_LOOKUP.put(R.layout.item_error, LAYOUT_ITEMERROR);
    INTERNAL_LAYOUT_ID_LOOKUP.put(R.layout.item_flex_tabs_item, LAYOUT_ITEMFLEXTABSITEM);
    INTERNAL_LAYOUT_ID_LOOKUP.put(R.layout.item_flex_web_view_150, LAYOUT_ITEMFLEXWEBVIEW150);
    INTERNAL_LAYOUT_ID_LOOKUP.put(R.layout.item_flextab_152, LAYOUT_ITEMFLEXTAB152);
    INTERNAL_LAYOUT_ID_LOOKUP.put(R.layout.item_flextabs_149, LAYOUT_ITEMFLEXTABS149);
    INTERNAL_LAYOUT_ID_LOOKUP.put(R.layout.item_inline_ad_166, LAYOUT_ITEMINLINEAD166);
    INTERNAL_LAYOUT_ID_LOOKUP.put(R.layout.item_loading_151, LAYOUT_ITEMLOADING151);
    INTERNAL_LAYOUT_ID_LOOKUP.put(R.layout.item_media_142, LAYOUT_ITEMMEDIA142);
    INTERNAL_LAYOUT_ID_LOOKUP.put(R.layout.item_media_142_with_shadow, LAYOUT_ITEMMEDIA142WITHSHADOW);
    INTERNAL_LAYOUT_ID_LOOKUP.put(R.layout.item_no_internet, LAYOUT_ITEMNOINTERNET);
    INTERNAL_LAYOUT_ID_LOOKUP.put(R.layout.item_phone_code_165, LAYOUT_ITEMPHONECODE165);
    INTERNAL_LAYOUT_ID_LOOKUP.put(R.layout.item_phonenamber_164, LAYOUT_ITEMPHONENAMBER164);
    INTERNAL_LAYOUT_ID_LOOKUP.put(R.layout.item_progress_158, LAYOUT_ITEMPROGRESS158);
    INTERNAL_LAYOUT_ID_LOOKUP.put(R.layout.item_rate_control_162, LAYOUT_ITEMRATECONTROL162);
    INTERNAL_LAYOUT_ID_LOOKUP.put(R.layout.item_scrolllist_148, LAYOUT_ITEMSCROLLLIST148);
    INTERNAL_LAYOUT_ID_LOOKUP.put(R.layout.item_scrollview_140, LAYOUT_ITEMSCROLLVIEW140);
    INTERNAL_LAYOUT_ID_LOOKUP.put(R.layout.item_search_load, LAYOUT_ITEMSEARCHLOAD);
    INTERNAL_LAYOUT_ID_LOOKUP.put(R.layout.item_skeleton_loader_container_159, LAYOUT_ITEMSKELETONLOADERCONTAINER159);
    INTERNAL_LAYOUT_ID_LOOKUP.put(R.layout.item_slides_160, LAYOUT_ITEMSLIDES160);
    INTERNAL_LAYOUT_ID_LOOKUP.put(R.layout.item_story, LAYOUT_ITEMSTORY);
    INTERNAL_LAYOUT_ID_LOOKUP.put(R.layout.item_switch_147, LAYOUT_ITEMSWITCH147);
    INTERNAL_LAYOUT_ID_LOOKUP.put(R.layout.item_timeout, LAYOUT_ITEMTIMEOUT);
    INTERNAL_LAYOUT_ID_LOOKUP.put(R.layout.item_unknown, LAYOUT_ITEMUNKNOWN);
    INTERNAL_LAYOUT_ID_LOOKUP.put(R.layout.item_view_139, LAYOUT_ITEMVIEW139);
    INTERNAL_LAYOUT_ID_LOOKUP.put(R.layout.item_z_stack_container_157, LAYOUT_ITEMZSTACKCONTAINER157);
    // Last entry. Every constant from 1 to 50 appears exactly once as a value, so every number
    // getDataBinder can read back has a matching switch case.
    INTERNAL_LAYOUT_ID_LOOKUP.put(R.layout.view_pager, LAYOUT_VIEWPAGER);
  }

  /**
   * Builds the binding for a single inflated root view. The resource id chooses the case, and the
   * view's tag must confirm that the view belongs to that layout. The result is null only when the
   * resource id is not in the table; otherwise the method either returns a new binding or throws.
   */
  @Override
  public ViewDataBinding getDataBinder(DataBindingComponent component, View view, int layoutId) {
    // Example: R.layout.item_story yields 44 (LAYOUT_ITEMSTORY), while a resource id that is not
    // in the table yields 0.
    int localizedLayoutId = INTERNAL_LAYOUT_ID_LOOKUP.get(layoutId);
    // Zero means the id belongs to no layout listed here, so the tag check is skipped entirely and
    // control falls through to return null.
    if(localizedLayoutId > 0) {
      // The tag is read only for known layouts. It is expected to hold the layout's tag string,
      // for example layout/item_story_0 for item_story.
      final Object tag = view.getTag();
      // A known layout whose root view has no tag cannot be verified, so this is raised as a
      // RuntimeException rather than returned as a null binding.
      if(tag == null) {
        throw new RuntimeException("view must have a tag");
      }
      // Every local number from the table has a case, and each case ends in a return or a throw,
      // so for a known layout control never leaves the switch normally.
      switch(localizedLayoutId) {
        // Case labels are the local numbers, so the order of the cases is irrelevant. Only the
        // mapping in INTERNAL_LAYOUT_ID_LOOKUP decides which case runs.
        case  LAYOUT_ALERTFROMSERVER: {
          // Calling equals on the literal works for any tag type: a non-String tag or a different
          // string simply fails the comparison. Only the exact string layout/alert_from_server_0
          // is accepted here.
          if ("layout/alert_from_server_0".equals(tag)) {
            return new AlertFromServerBindingImpl(component, view);
          }
          // Reached when the resource id and the tag disagree. For example, a view tagged
          // layout/item_story_0 passed with R.layout.alert_from_server ends here, and the message
          // carries the received tag.
          throw new IllegalArgumentException("The tag for alert_from_server is invalid. Received: " + tag);
        }
        case  LAYOUT_BOTTOMDIALOGDROPDOWN: {
          if ("layout/bottom_dialog_dropdown_0".equals(tag)) {
            return new BottomDialogDropdownBindingImpl(component, view);
          }
          throw new IllegalArgumentException("The tag for bottom_dialog_dropdown is invalid. Received: " + tag);
        }
        case  LAYOUT_FRAGMENTCOLLECTIONOBJECT: {
          if ("layout/fragment_collection_object_0".equals(tag)) {
            return new FragmentCollectionObjectBindingImpl(component, view);
          }
          throw new IllegalArgumentException("The tag for fragment_collection_object is invalid. Received: " + tag);
        }
        case  LAYOUT_FRAGMENTCUSTOM: {
          if ("layout/fragment_custom_0".equals(tag)) {
            return new FragmentCustomBindingImpl(component, view);
          }
          throw new IllegalArgumentException("The tag for fragment_custom is invalid. Received: " + tag);
        }
        case  LAYOUT_FRAGMENTCUSTOMDIALOG: {
          if ("layout/fragment_custom_dialog_0".equals(tag)) {
            return new FragmentCustomDialogBindingImpl(component, view);
          }
          throw new IllegalArgumentException("The tag for fragment_custom_dialog is invalid. Received: " + tag);
        }
        case  LAYOUT_FRAGMENTDIALOG: {
          if ("layout/fragment_dialog_0".equals(tag)) {
            return new FragmentDialogBindingImpl(component, view);
          }
          throw new IllegalArgumentException("The tag for fragment_dialog is invalid. Received: " + tag);
        }
        case  LAYOUT_FRAGMENTDIALOGREARFRONT: {
          if ("layout/fragment_dialog_rear_front_0".equals(tag)) {
            return new FragmentDialogRearFrontBindingImpl(component, view);
          }
          throw new IllegalArgumentException("The tag for fragment_dialog_rear_front is invalid. Received: " + tag);
        }
        case  LAYOUT_FRAGMENTTABS: {
          if ("layout/fragment_tabs_0".equals(tag)) {
            return new FragmentTabsBindingImpl(component, view);
          }
          throw new IllegalArgumentException("The tag for fragment_tabs is invalid. Received: " + tag);
        }
        // item_base_empty is a separate layout from item_empty (local number 24), with its own tag
        // string and binding class.
        case  LAYOUT_ITEMBASEEMPTY: {
          if ("layout/item_base_empty_0".equals(tag)) {
            return new ItemBaseEmptyBindingImpl(component, view);
          }
          throw new IllegalArgumentException("The tag for item_base_empty is invalid. Received: " + tag);
        }
        case  LAYOUT_ITEMBASEERROR: {
          if ("layout/item_base_error_0".equals(tag)) {
            return new ItemBaseErrorBindingImpl(component, view);
          }
          throw new IllegalArgumentException("The tag for item_base_error is invalid. Received: " + tag);
        }
        case  LAYOUT_ITEMBASEEXCEPTION: {
          if ("layout/item_base_exception_0".equals(tag)) {
            return new ItemBaseExceptionBindingImpl(component, view);
          }
          throw new IllegalArgumentException("The tag for item_base_exception is invalid. Received: " + tag);
        }
        case  LAYOUT_ITEMBASENOINTERNET: {
          if ("layout/item_base_no_internet_0".equals(tag)) {
            return new ItemBaseNoInternetBindingImpl(component, view);
          }
          throw new IllegalArgumentException("The tag for item_base_no_internet is invalid. Received: " + tag);
        }
        case  LAYOUT_ITEMBASETIMEOUT: {
          if ("layout/item_base_timeout_0".equals(tag)) {
            return new ItemBaseTimeoutBindingImpl(component, view);
          }
          throw new IllegalArgumentException("The tag for item_base_timeout is invalid. Received: " + tag);
        }
        case  LAYOUT_ITEMBUTTON144: {
          if ("layout/item_button_144_0".equals(tag)) {
            return new ItemButton144BindingImpl(component, view);
          }
          throw new IllegalArgumentException("The tag for item_button_144 is invalid. Received: " + tag);
        }
        case  LAYOUT_ITEMCIRCLEICONS161: {
          if ("layout/item_circleicons_161_0".equals(tag)) {
            return new ItemCircleicons161BindingImpl(component, view);
          }
          throw new IllegalArgumentException("The tag for item_circleicons_161 is invalid. Received: " + tag);
        }
        // The comparison is exact, so layout/item_container_flex_0 does not match this case even
        // though it shares the item_container prefix; it has its own case under local number 17.
        case  LAYOUT_ITEMCONTAINER: {
          if ("layout/item_container_0".equals(tag)) {
            return new ItemContainerBindingImpl(component, view);
          }
          throw new IllegalArgumentException("The tag for item_container is invalid. Received: " + tag);
        }
        case  LAYOUT_ITEMCONTAINERFLEX: {
          if ("layout/item_container_flex_0".equals(tag)) {
            return new ItemContainerFlexBindingImpl(component, view);
          }
          throw new IllegalArgumentException("The tag for item_container_flex is invalid. Received: " + tag);
        }
        case  LAYOUT_ITEMCONTAINERFLEXWITHSHADOW: {
          if ("layout/item_container_flex_with_shadow_0".equals(tag)) {
            return new ItemContainerFlexWithShadowBindingImpl(component, view);
          }
          throw new IllegalArgumentException("The tag for item_container_flex_with_shadow is invalid. Received: " + tag);
        }
        case  LAYOUT_ITEMCONTENT: {
          if ("layout/item_content_0".equals(tag)) {
            return new ItemContentBindingImpl(component, view);
          }
          throw new IllegalArgumentException("The tag for item_content is invalid. Received: " + tag);
        }
        case  LAYOUT_ITEMCONTENTWITHSHADOW: {
          if ("layout/item_content_with_shadow_0".equals(tag)) {
            return new ItemContentWithShadowBindingImpl(component, view);
          }
          throw new IllegalArgumentException("The tag for item_content_with_shadow is invalid. Received: " + tag);
        }
        case  LAYOUT_ITEMDROPDOWN149: {
          if ("layout/item_dropdown_149_0".equals(tag)) {
            return new ItemDropdown149BindingImpl(component, view);
          }
          throw new IllegalArgumentException("The tag for item_dropdown_149 is invalid. Received: " + tag);
        }
        case  LAYOUT_ITEMDYNAMICCONTAINER156: {
          if ("layout/item_dynamic_container_156_0".equals(tag)) {
            return new ItemDynamicContainer156BindingImpl(component, view);
          }
          throw new IllegalArgumentException("The tag for item_dynamic_container_156 is invalid. Received: " + tag);
        }
        case  LAYOUT_ITEMEDITTEXT146: {
          if ("layout/item_edittext_146_0".equals(tag)) {
            return new ItemEdittext146BindingImpl(component, view);
          }
          throw new IllegalArgumentException("The tag for item_edittext_146 is invalid. Received: " + tag);
        }
        case  LAYOUT_ITEMEMPTY: {
          if ("layout/item_empty_0".equals(tag)) {
            return new ItemEmptyBindingImpl(component, view);
          }
          throw new IllegalArgumentException("The tag for item_empty is invalid. Received: " + tag);
        }
        case  LAYOUT_ITEMERROR: {
          if ("layout/item_error_0".equals(tag)) {
            return new ItemErrorBindingImpl(component, view);
          }
          throw new IllegalArgumentException("The tag for item_error is invalid. Received: " + tag);
        }
        case  LAYOUT_ITEMFLEXTABSITEM: {
          if ("layout/item_flex_tabs_item_0".equals(tag)) {
            return new ItemFlexTabsItemBindingImpl(component, view);
          }
          throw new IllegalArgumentException("The tag for item_flex_tabs_item is invalid. Received: " + tag);
        }
        case  LAYOUT_ITEMFLEXWEBVIEW150: {
          if ("layout/item_flex_web_view_150_0".equals(tag)) {
            return new ItemFlexWebView150BindingImpl(component, view);
          }
          throw new IllegalArgumentException("The tag for item_flex_web_view_150 is invalid. Received: " + tag);
        }
        case  LAYOUT_ITEMFLEXTAB152: {
          if ("layout/item_flextab_152_0".equals(tag)) {
            return new ItemFlextab152BindingImpl(component, view);
          }
          throw new IllegalArgumentException("The tag for item_flextab_152 is invalid. Received: " + tag);
        }
        // The switch uses the local number (29), not the number inside the layout name.
        // item_flextabs_149 and item_dropdown_149 both end in 149 but land in different cases, 29
        // and 21.
        case  LAYOUT_ITEMFLEXTABS149: {
          if ("layout/item_flextabs_149_0".equals(tag)) {
            return new ItemFlextabs149BindingImpl(component, view);
          }
          throw new IllegalArgumentException("The tag for item_flextabs_149 is invalid. Received: " + tag);
        }
        case  LAYOUT_ITEMINLINEAD166: {
          if ("layout/item_inline_ad_166_0".equals(tag)) {
            return new ItemInlineAd166BindingImpl(component, view);
          }
          throw new IllegalArgumentException("The tag for item_inline_ad_166 is invalid. Received: " + tag);
        }
        case  LAYOUT_ITEMLOADING151: {
          if ("layout/item_loading_151_0".equals(tag)) {
            return new ItemLoading151BindingImpl(component, view);
          }
          throw new IllegalArgumentException("The tag for item_loading_151 is invalid. Received: " + tag);
        }
        case  LAYOUT_ITEMMEDIA142: {
          if ("layout/item_media_142_0".equals(tag)) {
            return new ItemMedia142BindingImpl(component, view);
          }
          throw new IllegalArgumentException("The tag for item_media_142 is invalid. Received: " + tag);
        }
        case  LAYOUT_ITEMMEDIA142WITHSHADOW: {
          if ("layout/item_media_142_with_shadow_0".equals(tag)) {
            return new ItemMedia142WithShadowBindingImpl(component, view);
          }
          throw new IllegalArgumentException("The tag for item_media_142_with_shadow is invalid. Received: " + tag);
        }
        case  LAYOUT_ITEMNOINTERNET: {
          if ("layout/item_no_internet_0".equals(tag)) {
            return new ItemNoInternetBindingImpl(component, view);
          }
          throw new IllegalArgumentException("The tag for item_no_internet is invalid. Received: " + tag);
        }
        case  LAYOUT_ITEMPHONECODE165: {
          if ("layout/item_phone_code_165_0".equals(tag)) {
            return new ItemPhoneCode165BindingImpl(component, view);
          }
          throw new IllegalArgumentException("The tag for item_phone_code_165 is invalid. Received: " + tag);
        }
        case  LAYOUT_ITEMPHONENAMBER164: {
          if ("layout/item_phonenamber_164_0".equals(tag)) {
            return new ItemPhonenamber164BindingImpl(component, view);
          }
          throw new IllegalArgumentException("The tag for item_phonenamber_164 is invalid. Received: " + tag);
        }
        case  LAYOUT_ITEMPROGRESS158: {
          if ("layout/item_progress_158_0".equals(tag)) {
            return new ItemProgress158BindingImpl(component, view);
          }
          throw new IllegalArgumentException("The tag for item_progress_158 is invalid. Received: " + tag);
        }
        case  LAYOUT_ITEMRATECONTROL162: {
          if ("layout/item_rate_control_162_0".equals(tag)) {
            return new ItemRateControl162BindingImpl(component, view);
          }
          throw new IllegalArgumentException("The tag for item_rate_control_162 is invalid. Received: " + tag);
        }
        case  LAYOUT_ITEMSCROLLLIST148: {
          if ("layout/item_scrolllist_148_0".equals(tag)) {
            return new ItemScrolllist148BindingImpl(component, view);
          }
          throw new IllegalArgumentException("The tag for item_scrolllist_148 is invalid. Received: " + tag);
        }
        case  LAYOUT_ITEMSCROLLVIEW140: {
          if ("layout/item_scrollview_140_0".equals(tag)) {
            return new ItemScrollview140BindingImpl(component, view);
          }
          throw new IllegalArgumentException("The tag for item_scrollview_140 is invalid. Received: " + tag);
        }
        case  LAYOUT_ITEMSEARCHLOAD: {
          if ("layout/item_search_load_0".equals(tag)) {
            return new ItemSearchLoadBindingImpl(component, view);
          }
          throw new IllegalArgumentException("The tag for item_search_load is invalid. Received: " + tag);
        }
        case  LAYOUT_ITEMSKELETONLOADERCONTAINER159: {
          if ("layout/item_skeleton_loader_container_159_0".equals(tag)) {
            return new ItemSkeletonLoaderContainer159BindingImpl(component, view);
          }
          throw new IllegalArgumentException("The tag for item_skeleton_loader_container_159 is invalid. Received: " + tag);
        }
        case  LAYOUT_ITEMSLIDES160: {
          if ("layout/item_slides_160_0".equals(tag)) {
            return new ItemSlides160BindingImpl(component, view);
          }
          throw new IllegalArgumentException("The tag for item_slides_160 is invalid. Received: " + tag);
        }
        case  LAYOUT_ITEMSTORY: {
          if ("layout/item_story_0".equals(tag)) {
            return new ItemStoryBindingImpl(component, view);
          }
          throw new IllegalArgumentException("The tag for item_story is invalid. Received: " + tag);
        }
        case  LAYOUT_ITEMSWITCH147: {
          if ("layout/item_switch_147_0".equals(tag)) {
            return new ItemSwitch147BindingImpl(component, view);
          }
          throw new IllegalArgumentException("The tag for item_switch_147 is invalid. Received: " + tag);
        }
        case  LAYOUT_ITEMTIMEOUT: {
          if ("layout/item_timeout_0".equals(tag)) {
            return new ItemTimeoutBindingImpl(component, view);
          }
          throw new IllegalArgumentException("The tag for item_timeout is invalid. Received: " + tag);
        }
        case  LAYOUT_ITEMUNKNOWN: {
          if ("layout/item_unknown_0".equals(tag)) {
            return new ItemUnknownBindingImpl(component, view);
          }
          throw new IllegalArgumentException("The tag for item_unknown is invalid. Received: " + tag);
        }
        case  LAYOUT_ITEMVIEW139: {
          if ("layout/item_view_139_0".equals(tag)) {
            return new ItemView139BindingImpl(component, view);
          }
          throw new IllegalArgumentException("The tag for item_view_139 is invalid. Received: " + tag);
        }
        case  LAYOUT_ITEMZSTACKCONTAINER157: {
          if ("layout/item_z_stack_container_157_0".equals(tag)) {
            return new ItemZStackContainer157BindingImpl(component, view);
          }
          throw new IllegalArgumentException("The tag for item_z_stack_container_157 is invalid. Received: " + tag);
        }
        // Last case, local number 50. A layout added to the tables above also needs its own case
        // here. Without one, its local number would fall out of the switch and the method would
        // return null for it.
        case  LAYOUT_VIEWPAGER: {
          if ("layout/view_pager_0".equals(tag)) {
            return new ViewPagerBindingImpl(component, view);
          }
          throw new IllegalArgumentException("The tag for view_pager is invalid. Received: " + tag);
        }
      }
    }
    // Reached only when the resource id is not in INTERNAL_LAYOUT_ID_LOOKUP. A null result tells
    // the caller that this mapper has no binding for that id.
    return null;
  }

  /**
   * Form of getDataBinder for layouts that take an array of root views. It returns null for a null
   * or empty array and for unknown resource ids. For known ids it only checks that the first view
   * carries a tag, so the result is null whenever no exception is thrown.
   */
  @Override
  public ViewDataBinding getDataBinder(DataBindingComponent component, View[] views,
      int layoutId) {
    // Checking here keeps views[0] below from throwing for a null or empty array.
    if(views == null || views.length == 0) {
      return null;
    }
    // Same resource-id translation as the single-view method, with 0 for unknown ids.
    int localizedLayoutId = INTERNAL_LAYOUT_ID_LOOKUP.get(layoutId);
    if(localizedLayoutId > 0) {
      // Only the first root view's tag is examined; the other entries of views are not read.
      final Object tag = views[0].getTag();
      if(tag == null) {
        throw new RuntimeException("view must have a tag");
      }
    }
    return null;
  }

  /**
   * Maps a tag string such as layout/item_story_0 back to R.layout.item_story. A null or
   * unrecognised tag yields 0.
   */
  @Override
  public int getLayoutId(String tag) {
    // Returning early for null also avoids touching InnerLayoutIdLookup, whose static table is
    // built on first access.
    if (tag == null) {
      return 0;
    }
    // The first read of InnerLayoutIdLookup.sKeys runs that nested class's static initializer, so
    // the 50-entry map is built the first time a non-null tag is looked up.
    Integer tmpVal = InnerLayoutIdLookup.sKeys.get(tag);
    // Unboxing a null Integer would throw NullPointerException, so a missing key is turned into 0
    // first. 0 is not a valid Android resource id, so callers can read it as not found.
    return tmpVal == null ? 0 : tmpVal;
  }

  /**
   * Translates a binding variable id from 0 to 7 into its name: for example, 6 gives title and 7
   * gives viewModel. Any other id returns null, because SparseArray.get yields null for a missing
   * key.
   */
  @Override
  public String convertBrIdToString(int localId) {
    // As in getLayoutId, the first call initializes the nested lookup class on demand. An int key
    // cannot be null, so no guard is needed.
    String tmpVal = InnerBrLookup.sKeys.get(localId);
    return tmpVal;
  }

  /**
   * Lists the other mappers this one depends on. A new list and a new mapper instance are created
   * on every call.
   */
  @Override
  public List<DataBinderMapper> collectDependencies() {
    // Capacity 1 matches the single dependency added below.
    ArrayList<DataBinderMapper> result = new ArrayList<DataBinderMapper>(1);
    // Fully qualified because that class has the same simple name, DataBinderMapperImpl, as this
    // one, and importing it would clash.
    result.add(new androidx.databinding.library.baseAdapters.DataBinderMapperImpl());
    return result;
  }

  /**
   * Holds the names for binding variable ids. As a separate nested class, its table is built only
   * when convertBrIdToString first reads it.
   */
  private static class InnerBrLookup {
    /**
     * Capacity 8 equals the number of ids, 0 through 7, put below.
     */
    static final SparseArray<String> sKeys = new SparseArray<String>(8);

    static {
      // Id 0 is paired with the name _all. Ids 1 to 7 run in alphabetical order of their names,
      // from leftLoad to viewModel.
      sKeys.put(0, "_all");
      sKeys.put(1, "leftLoad");
      sKeys.put(2, "leftText");
      sKeys.put(3, "rightLoad");
      sKeys.put(4, "rightText");
      sKeys.put(5, "subtitle");
      sKeys.put(6, "title");
      sKeys.put(7, "viewModel");
    }
  }

  /**
   * Tag-string-to-resource-id table for getLayoutId, the inverse of the tag checks in
   * getDataBinder. Like InnerBrLookup, it is initialized on first use.
   */
  private static class InnerLayoutIdLookup {
    /**
     * Each key has the form layout/<layout name>_0 and must be the same literal that the matching
     * switch case compares against. Otherwise a tag that getDataBinder accepts could not be
     * resolved here.
     */
    static final HashMap<String, Integer> sKeys = new HashMap<String, Integer>(50);

    static {
      // Values are R.layout resource ids, not the local numbers from INTERNAL_LAYOUT_ID_LOOKUP.
      // Passing a result of getLayoutId into getDataBinder goes through that table again to reach
      // the case.
      sKeys.put("layout/alert_from_server_0", R.layout.alert_from_server);
      sKeys.put("layout/bottom_dialog_dropdown_0", R.layout.bottom_dialog_dropdown);
      sKeys.put("layout/fragment_collection_object_0", R.layout.fragment_collection_object);
      sKeys.put("layout/fragment_custom_0", R.layout.fragment_custom);
      sKeys.put("layout/fragment_custom_dialog_0", R.layout.fragment_custom_dialog);
      sKeys.put("layout/fragment_dialog_0", R.layout.fragment_dialog);
      sKeys.put("layout/fragment_dialog_rear_front_0", R.layout.fragment_dialog_rear_front);
      sKeys.put("layout/fragment_tabs_0", R.layout.fragment_tabs);
      sKeys.put("layout/item_base_empty_0", R.layout.item_base_empty);
      sKeys.put("layout/item_base_error_0", R.layout.item_base_error);
      sKeys.put("layout/item_base_exception_0", R.layout.item_base_exception);
      sKeys.put("layout/item_base_no_internet_0", R.layout.item_base_no_internet);
      sKeys.put("layout/item_base_timeout_0", R.layout.item_base_timeout);
      sKeys.put("layout/item_button_144_0", R.layout.item_button_144);
      sKeys.put("layout/item_circleicons_161_0", R.layout.item_circleicons_161);
      sKeys.put("layout/item_container_0", R.layout.item_container);
      sKeys.put("layout/item_container_flex_0", R.layout.item_container_flex);
      sKeys.put("layout/item_container_flex_with_shadow_0", R.layout.item_container_flex_with_shadow);
      sKeys.put("layout/item_content_0", R.layout.item_content);
      sKeys.put("layout/item_content_with_shadow_0", R.layout.item_content_with_shadow);
      sKeys.put("layout/item_dropdown_149_0", R.layout.item_dropdown_149);
      sKeys.put("layout/item_dynamic_container_156_0", R.layout.item_dynamic_container_156);
      sKeys.put("layout/item_edittext_146_0", R.layout.item_edittext_146);
      sKeys.put("layout/item_empty_0", R.layout.item_empty);
      sKeys.put("layout/item_error_0", R.layout.item_error);
      sKeys.put("layout/item_flex_tabs_item_0", R.layout.item_flex_tabs_item);
      sKeys.put("layout/item_flex_web_view_150_0", R.layout.item_flex_web_view_150);
      sKeys.put("layout/item_flextab_152_0", R.layout.item_flextab_152);
      sKeys.put("layout/item_flextabs_149_0", R.layout.item_flextabs_149);
      sKeys.put("layout/item_inline_ad_166_0", R.layout.item_inline_ad_166);
      sKeys.put("layout/item_loading_151_0", R.layout.item_loading_151);
      sKeys.put("layout/item_media_142_0", R.layout.item_media_142);
      sKeys.put("layout/item_media_142_with_shadow_0", R.layout.item_media_142_with_shadow);
      sKeys.put("layout/item_no_internet_0", R.layout.item_no_internet);
      sKeys.put("layout/item_phone_code_165_0", R.layout.item_phone_code_165);
      sKeys.put("layout/item_phonenamber_164_0", R.layout.item_phonenamber_164);
      sKeys.put("layout/item_progress_158_0", R.layout.item_progress_158);
      sKeys.put("layout/item_rate_control_162_0", R.layout.item_rate_control_162);
      sKeys.put("layout/item_scrolllist_148_0", R.layout.item_scrolllist_148);
      sKeys.put("layout/item_scrollview_140_0", R.layout.item_scrollview_140);
      sKeys.put("layout/item_search_load_0", R.layout.item_search_load);
      sKeys.put("layout/item_skeleton_loader_container_159_0", R.layout.item_skeleton_loader_container_159);
      sKeys.put("layout/item_slides_160_0", R.layout.item_slides_160);
      sKeys.put("layout/item_story_0", R.layout.item_story);
      sKeys.put("layout/item_switch_147_0", R.layout.item_switch_147);
      sKeys.put("layout/item_timeout_0", R.layout.item_timeout);
      sKeys.put("layout/item_unknown_0", R.layout.item_unknown);
      sKeys.put("layout/item_view_139_0", R.layout.item_view_139);
      sKeys.put("layout/item_z_stack_container_157_0", R.layout.item_z_stack_container_157);
      // Fifty entries in total, one per layout constant, covering the same layouts as
      // INTERNAL_LAYOUT_ID_LOOKUP.
      sKeys.put("layout/view_pager_0", R.layout.view_pager);
    }
  }
}
