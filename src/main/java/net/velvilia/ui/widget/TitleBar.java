/*
 * Builds a horizontal bar from several parts. On the left is a navigation slot made of a glyph
 * text and an icon, only one of them shown at a time. Next comes a weighted title that takes the
 * free width, which an optional search box can replace. Last is a row of action views. Actions are
 * collected in a list and turned into views by commit(), which addAction posts, so an action's
 * icon or label can still be set after it is added. Every tap runs the action's own onAction first
 * and the listener second.
 */
package net.velvilia.ui.widget;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.text.TextUtils;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.List;

import kotlin.Unit;
import kotlin.jvm.functions.Function1;
import net.velvilia.theme.Colors;

/**
 * Bar at the top of a page: navigation (back) on the left, the title, then the actions on the right.
 * Taps reach the listener: the navigation action (BACK unless replaced) through onNavAction, the
 * others through onAction, each after the action's own onAction.
 */
public class TitleBar extends LinearLayout
{
  /**
   * Tag of the default navigation action; TitledPage pops the page on it.
   */
  public static final String BACK = "back";

  /** icon size in dp */
  public static int iconSize = 24;

  /**
   * Read only in the constructor, so setGlobalStyle affects bars made after it, not ones already
   * built.
   */
  private static boolean themed = false;

  public interface Listener
  {
    void onAction(TitleBar bar, Action action);

    void onNavAction(TitleBar bar, Action action);
  }

  private final TextView navText;
  private final ImageView navIcon;
  private final TextView titleView;
  private final LinearLayout actionLayout;
  private final List<Action> actions = new ArrayList<>();
  /**
   * What a nav tap reports until setNavAction replaces it. The slot starts hidden; see the
   * constructor.
   */
  private Action navAction = new Action(BACK);
  private Listener listener;
  private EditText searchBox;
  /**
   * Read when the search key is pressed, not when the box is made, so setOnSearch takes effect on
   * the next search.
   */
  private Function1<? super String, Unit> onSearch;
  /**
   * Kept for the action labels that commit builds later.
   */
  private int textColor;

  /**
   * true: bars take the theme colour (Colors.red) with white text; false: white bars with dark text.
   */
  public static void setGlobalStyle(boolean themeColored)
  {
    themed = themeColored;
  }

  public TitleBar(Context context)
  {
    super(context);
    setOrientation(HORIZONTAL);
    setGravity(Gravity.CENTER_VERTICAL);
    setMinimumHeight(dp(48));

    navText = new TextView(context);
    navText.setText("‹");
    navText.setTextSize(TypedValue.COMPLEX_UNIT_SP, 30);
    navText.setGravity(Gravity.CENTER);
    navText.setPadding(dp(12), 0, dp(12), dp(4));
    navIcon = new ImageView(context);
    navIcon.setPadding(dp(12), 0, dp(12), 0);
    navIcon.setVisibility(GONE);
    OnClickListener navClick = v -> onNavClick();
    navText.setOnClickListener(navClick);
    navIcon.setOnClickListener(navClick);
    addView(navText, new LayoutParams(LayoutParams.WRAP_CONTENT, dp(48)));
    // iconSize is read here, so later changes to it skip bars already built. Adding 12 dp of
    // padding on each side gives 24 + 24, a 48 dp slot.
    addView(navIcon, new LayoutParams(dp(iconSize + 24), dp(48)));

    titleView = new TextView(context);
    titleView.setTextSize(TypedValue.COMPLEX_UNIT_SP, 18);
    titleView.setSingleLine();
    titleView.setEllipsize(TextUtils.TruncateAt.END);
    titleView.setPadding(dp(12), 0, dp(12), 0);
    // Width 0 with weight 1: the title gets the width that the nav slot and the actions leave.
    addView(titleView, new LayoutParams(0, LayoutParams.WRAP_CONTENT, 1f));

    actionLayout = new LinearLayout(context);
    actionLayout.setGravity(Gravity.CENTER_VERTICAL);
    addView(actionLayout, new LayoutParams(LayoutParams.WRAP_CONTENT, dp(48)));

    // A new bar shows no navigation until a page calls showBack or setup.
    hideBack();
    if (themed)
      setThemeBackColor(Colors.red);
    else
    {
      setBackgroundColor(Color.WHITE);
      setTextColor(Colors.darkGray);
    }
  }

  private int dp(int v)
  {
    // The cast truncates: 48 dp at density 2.625 gives 126 px, and fractional results round down.
    return (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, v, getResources().getDisplayMetrics());
  }

  public void setListener(Listener listener)
  {
    this.listener = listener;
  }

  public String getTitle()
  {
    return titleView.getText().toString();
  }

  public void setTitle(String title)
  {
    titleView.setText(title);
  }

  /** the usual bar of an opened page: back shown */
  public void setup()
  {
    showBack();
  }

  public void showBack()
  {
    setNavAction(new Action(BACK));
  }

  public void showBackButton()
  {
    showBack();
  }

  public void hideBack()
  {
    navText.setVisibility(GONE);
    navIcon.setVisibility(GONE);
  }

  /**
   * Puts action in the navigation place (left), its icon or, without one, its label.
   */
  public void setNavAction(Action action)
  {
    navAction = action;
    Drawable icon = action.getIcon();
    boolean back = action.equals(BACK);
    navIcon.setImageDrawable(icon);
    // Exactly one of icon and text is visible: the icon when the action has one, otherwise the
    // text.
    navIcon.setVisibility(icon != null ? VISIBLE : GONE);
    navText.setText(back ? "‹" : action.getLabel());
    navText.setVisibility(icon == null ? VISIBLE : GONE);
  }

  private void onNavClick()
  {
    // The action's own callback runs before the listener's.
    navAction.getOnAction().invoke(navAction);
    if (listener != null)
      listener.onNavAction(this, navAction);
  }

  /**
   * Adds an action on the right. Set its label or icon on the returned action; the bar shows it
   * once the calling code returns (or at commit()).
   */
  public Action addAction(String tag)
  {
    final Action action = new Action(tag);
    actions.add(action);
    // Deferred to a later pass of the message loop, after the caller has set the label or icon.
    // Several adds in a row each post a commit that rebuilds the whole row.
    post(this::commit);
    return action;
  }

  /** shows every action as it is now */
  public void commit()
  {
    // The row is rebuilt from scratch, so views for changed actions do not linger.
    actionLayout.removeAllViews();
    for (final Action action : actions)
    {
      View view;
      // An icon wins over a label.
      if (action.getIcon() != null)
      {
        ImageView iv = new ImageView(getContext());
        iv.setImageDrawable(action.getIcon());
        // 12 dp of padding inside a 48 dp height leaves 24 dp for the image.
        iv.setPadding(dp(12), dp(12), dp(12), dp(12));
        view = iv;
      }
      else
      {
        TextView tv = new TextView(getContext());
        tv.setText(action.getLabel());
        // Uses textColor, so labels match any colour set before this commit.
        tv.setTextColor(textColor);
        tv.setGravity(Gravity.CENTER);
        tv.setPadding(dp(12), 0, dp(12), 0);
        view = tv;
      }
      view.setOnClickListener(v -> {
        action.getOnAction().invoke(action);
        if (listener != null)
          listener.onAction(this, action);
      });
      actionLayout.addView(view, new LayoutParams(LayoutParams.WRAP_CONTENT, dp(48)));
    }
  }

  public void setThemeBackColor(int color)
  {
    setBackgroundColor(color);
    // A coloured background is paired with white text.
    setTextColor(Color.WHITE);
  }

  /** title, back and action labels in white */
  public void colorAndBackIconWhite()
  {
    // The back arrow is navText, so it turns white with the title; a nav icon image is not
    // recoloured.
    setTextColor(Color.WHITE);
  }

  private void setTextColor(int color)
  {
    textColor = color;
    titleView.setTextColor(color);
    navText.setTextColor(color);
    // Recolours label views already built; icon views are skipped because they are not TextViews.
    for (int i = 0; i < actionLayout.getChildCount(); i++)
      if (actionLayout.getChildAt(i) instanceof TextView)
        ((TextView) actionLayout.getChildAt(i)).setTextColor(color);
  }

  /**
   * A search box in place of the title; the search key hands its text to onSearch.
   */
  public EditText addSearchBox(CharSequence hint, Function1<? super String, Unit> onSearch)
  {
    this.onSearch = onSearch;
    // Made once; later calls only change the hint and the handler.
    if (searchBox == null)
    {
      searchBox = new EditText(getContext());
      searchBox.setSingleLine();
      searchBox.setImeOptions(EditorInfo.IME_ACTION_SEARCH);
      searchBox.setOnEditorActionListener((v, actionId, event) -> {
        // Fires on the IME search action or a hardware Enter key-down; the key-up of the same
        // Enter falls through and returns false.
        if (actionId == EditorInfo.IME_ACTION_SEARCH
            || (event != null && event.getKeyCode() == KeyEvent.KEYCODE_ENTER && event.getAction() == KeyEvent.ACTION_DOWN))
        {
          if (this.onSearch != null)
            this.onSearch.invoke(v.getText().toString());
          // Consumed, so the keyboard does not run its default for the action.
          return true;
        }
        return false;
      });
      titleView.setVisibility(GONE);
      // The box takes the title's place and its weight, right after the hidden title view.
      addView(searchBox, indexOfChild(titleView) + 1, new LayoutParams(0, LayoutParams.WRAP_CONTENT, 1f));
    }
    searchBox.setHint(hint);
    return searchBox;
  }

  public void setOnSearch(Function1<? super String, Unit> onSearch)
  {
    this.onSearch = onSearch;
  }
}
