/*
 * Inflates the left-bar layout through DataBindingUtil and checks that the generated binding
 * classes, the view model's observable flags and its listener calls are wired together. The
 * listener appends each action name to the same list the test appends the panel's labels to, so
 * the expected list alternates label and action.
 */
package tv.branerex.databinding;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.databinding.DataBindingUtil;
import android.view.ContextThemeWrapper;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.TextView;
import java.util.ArrayList;
import java.util.List;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import tv.branerex.R;
import tv.branerex.left_bar.LeftBarViewModel;

@RunWith(RobolectricTestRunner.class)
public class DataBindingTest {
  /** The left bar through DataBindingUtil and the mapper: its classes, flags and labelled actions. */
  @Test
  public void leftBarBindsThroughTheMapper() {
    LayoutInflater inflater = LayoutInflater.from(
        new ContextThemeWrapper(RuntimeEnvironment.getApplication(), R.style.AppTheme));
    // Inflated with no parent, so the root's visibility comes only from the binding.
    LeftBarPopupBinding binding = DataBindingUtil.inflate(inflater, R.layout.fragment_menu_left, null, false);
    assertTrue(binding instanceof LeftBarPopupBindingImpl);
    assertTrue(binding.volumePanel instanceof VolumeControlBinding);
    LeftBarViewModel vm = new LeftBarViewModel();
    List<String> actions = new ArrayList<>();
    vm.setListener(new LeftBarViewModel.LeftBarListener() {
      @Override public void onMenuToggled(LeftBarViewModel.MenuItem item, boolean state) {}
      @Override public void onVolumeChanged(int volume) {}
      @Override public void onAction(LeftBarViewModel.LeftBarAction action) { actions.add(action.name()); }
    });
    binding.setViewModel(vm);
    // Applies the view model at once rather than on the next frame, so the visibility can be read
    // right away.
    binding.executePendingBindings();
    assertEquals(View.VISIBLE, binding.getRoot().getVisibility());
    // Clearing expanded hides the whole bar.
    vm.expanded.set(false);
    binding.executePendingBindings();
    assertEquals(View.GONE, binding.getRoot().getVisibility());

    // the toggle writes its flag back; the panel's texts call the actions they name
    binding.exitToggle.performClick();
    // Clicking the toggle sets volumeMenuOpen in the view model: the binding is two-way.
    assertTrue(vm.volumeMenuOpen.get());
    TextView[] texts = {binding.configurePanel.firstText, binding.configurePanel.secondText,
        binding.configurePanel.thirdText, binding.configurePanel.fourthText};
    for (TextView text : texts) {
      // Each label is added before its click, so every text is paired with the action that click
      // sends.
      actions.add(text.getText().toString());
      text.performClick();
    }
    assertEquals(List.of("Write to us", "showDialogSendLetter", "About", "showDialogAbout",
        "My channels", "showAddChannelActivity", "Settings", "showDialogSettings"), actions);

    // a layout inflated without the binding is bound by its root tag (getLayoutId)
    assertTrue(DataBindingUtil.bind(inflater.inflate(R.layout.popup_volume, null)) instanceof VolumeControlBinding);
  }
}
