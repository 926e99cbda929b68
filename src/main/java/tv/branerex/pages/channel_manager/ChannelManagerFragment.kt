/*
 * Shows the user's channel list for editing and routes both touch and remote-control input to it.
 * ChannelManagerViewModel publishes the channels and the import-panel state as LiveData, which
 * feed the adapter and views, while NumberPanelViewModel collects typed digits and scrolls the
 * list to the chosen channel. Playlist import runs through PlaylistFilePicker: the fragment
 * forwards its permission and activity results to it and merges the channels it loads into the
 * view model. Both view models are created in onActivityCreated, after the view is inflated and
 * before observers and views are set up, and the view model is attached to this fragment only
 * between onStart and onStop.
 */
package tv.branerex.pages.channel_manager

import android.content.Intent
import android.os.Bundle
import android.view.Gravity
import android.view.KeyEvent
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.FrameLayout
import android.widget.PopupWindow
import android.widget.Toast
import androidx.databinding.DataBindingUtil
import androidx.fragment.app.Fragment
import androidx.lifecycle.ViewModelProvider
import androidx.navigation.fragment.findNavController
import androidx.recyclerview.widget.RecyclerView
import tv.branerex.FoullscreenActivity
import tv.branerex.R
import tv.branerex.h.Channel
import tv.branerex.j.ChannelManagerBinding
import tv.branerex.k.ChannelConflictDialog
import tv.branerex.k.ConfirmDialog
import tv.branerex.pages.FragmentCallbacks
import tv.branerex.pages.player_page.PlaylistLayoutManager
import tv.branerex.pages.player_page.m.NumberPanelViewModel
import tv.branerex.utils.ChannelNavigator
import tv.branerex.utils.e.PlaylistFilePicker

/**
 * Acts as the ChannelManagerView that the view model calls back, for example through setLoading,
 * while it is attached.
 */
class ChannelManagerFragment : Fragment(), ChannelManagerView, FragmentCallbacks {

    /**
     * Created with the fragment rather than with its view, so onCreate can set its restoration
     * policy and onCreateView can set its click listener.
     */
    private val adapter: ChannelAdapter = ChannelAdapter()
    private val playlistFilePicker: PlaylistFilePicker = PlaylistFilePicker()
    private lateinit var binding: ChannelManagerBinding
    /**
     * These are assigned in onCreateView and onActivityCreated; reading any of them earlier throws
     * UninitializedPropertyAccessException.
     */
    private lateinit var viewModel: ChannelManagerViewModel
    private lateinit var numberPanelVm: NumberPanelViewModel
    private lateinit var layoutManager: PlaylistLayoutManager

    /**
     * Each handled key is consumed on both DOWN and UP but acts only on UP, so one press gives
     * exactly one action; returning false leaves other keys to the caller.
     */
    override fun dispatchKeyEvent(event: KeyEvent): Boolean {
        if (event.keyCode == KeyEvent.KEYCODE_MENU) {
            if (event.action == KeyEvent.ACTION_UP) {
                binding.toolbar.showOverflowMenu()
            }
            return true
        }

        // The digit key codes are contiguous, so KEYCODE_7 minus KEYCODE_0 gives the digit 7.
        if (event.keyCode >= KeyEvent.KEYCODE_0 && event.keyCode <= KeyEvent.KEYCODE_9) {
            if (event.action == KeyEvent.ACTION_UP) {
                numberPanelVm.inputDigit(event.keyCode - KeyEvent.KEYCODE_0)
            }
            return true
        }

        // Enter is taken only while the number panel is visible, and a null visible field counts
        // as hidden; otherwise Enter falls through so the focused view can use it.
        if ((event.keyCode == KeyEvent.KEYCODE_ENTER
                    || event.keyCode == KeyEvent.KEYCODE_NUMPAD_ENTER
                    || event.keyCode == KeyEvent.KEYCODE_DPAD_CENTER)
            && (numberPanelVm.visible?.get() == true)
        ) {
            if (event.action == KeyEvent.ACTION_UP) {
                numberPanelVm.confirmSelection()
            }
            return true
        }

        return false
    }

    /**
     * Runs after observeViewModel, which is safe because the number listener reads layoutManager
     * only when a number is later selected.
     */
    private fun setupViews() {
        layoutManager = PlaylistLayoutManager(requireContext())
        binding.toolbar.setNavigationIcon(R.drawable.ic_baseline_arrow_back_ios_24)
        binding.toolbar.setNavigationOnClickListener {
            activity?.onBackPressed()
        }

        // Returns true for every item, so items with other ids are also reported as handled.
        binding.toolbar.setOnMenuItemClickListener { item ->
            when (item.itemId) {
                R.id.add_ch -> ChannelNavigator.navigateToAddChannel(findNavController())
                R.id.add_pl -> playlistFilePicker.pickFile(this)
                R.id.delete -> ChannelNavigator.navigateToDelete(findNavController())
            }
            true
        }

        binding.recyclerView.layoutManager = layoutManager
        binding.recyclerView.adapter = adapter
    }

    private fun observeViewModel() {
        // Observers are bound to viewLifecycleOwner, so they stop when the view is destroyed even
        // though the view model lives on.
        viewModel.channels.observe(viewLifecycleOwner) { channels ->
            adapter.setChannels(channels)
        }
        viewModel.addChannelsVisible.observe(viewLifecycleOwner) { visible ->
            if (visible) {
                binding.addChannelsView.visibility = View.VISIBLE
            } else {
                binding.addChannelsView.visibility = View.GONE
            }
        }
        numberPanelVm.setOnNumberSelectedListener(object :
            NumberPanelViewModel.OnNumberSelectedListener {
            override fun onNumberSelected(number: Int) {
                // Panel numbers are 1-based and the layout manager takes 0-based positions, so
                // typing 5 jumps to position 4.
                layoutManager.jumpToChannel(number - 1)
            }
        })
    }

    override fun isBackBlocked(): Boolean = false

    override fun onRequestPermissionsResult(
        requestCode: Int,
        permissions: Array<out String>,
        grantResults: IntArray
    ) {
        // The picker receives permission results only through this forward.
        playlistFilePicker.onPermissionResult(requestCode, permissions, grantResults, this)
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        // Same for the file chooser's result, which the picker turns into loaded channels.
        playlistFilePicker.onActivityResult(requestCode, resultCode, data, requireContext())
    }

    override fun setLoading(loading: Boolean) {
        if (loading) {
            binding.loadingView.visibility = View.VISIBLE
        } else {
            binding.loadingView.visibility = View.GONE
        }
    }

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View {
        // attachToParent is false because the fragment manager adds the returned root itself.
        binding = DataBindingUtil.inflate(
            inflater,
            R.layout.channel_manager_fragment,
            container,
            false
        )
        // Lets LiveData bound in the layout update with the view's lifecycle.
        binding.lifecycleOwner = viewLifecycleOwner

        binding.addPlaylistButton.setOnClickListener {
            playlistFilePicker.pickFile(this)
        }
        binding.addChannelButton.setOnClickListener {
            ChannelNavigator.navigateToAddChannel(findNavController())
        }

        adapter.setOnChannelClickListener(object : ChannelAdapter.OnChannelClickListener {
            override fun onChannelClick(view: View, channel: Channel) {
                showChannelPopup(view, channel)
            }
        })

        return binding.root
    }

    override fun onActivityCreated(savedInstanceState: Bundle?) {
        super.onActivityCreated(savedInstanceState)
        // Both providers are scoped to this fragment, so the view models survive configuration
        // changes and are shared with nothing else.
        viewModel = ViewModelProvider(this).get(ChannelManagerViewModel::class.java)
        numberPanelVm = ViewModelProvider(this).get(NumberPanelViewModel::class.java)
        // Must follow onCreateView, since binding is assigned there.
        binding.numberPanelVm = numberPanelVm
        observeViewModel()
        setupViews()
    }

    override fun onStart() {
        super.onStart()
        (activity as FoullscreenActivity).exitImmersive()
        viewModel.attach(this)
    }

    override fun onStop() {
        super.onStop()
        // Detaching stops view callbacks such as setLoading while the fragment is not visible.
        viewModel.detach()
    }

    override fun onDestroy() {
        super.onDestroy()
        (activity as FoullscreenActivity).enableImmersive()
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // Keeps the saved scroll position until the adapter has items, so it is not lost while the
        // channels are still loading.
        adapter.stateRestorationPolicy =
            RecyclerView.Adapter.StateRestorationPolicy.PREVENT_WHEN_EMPTY

        // Its callbacks read viewModel only when they run, which is after a file has been picked
        // and so after onActivityCreated.
        playlistFilePicker.setListener(object : PlaylistFilePicker.PlaylistFilePickerListener {
            override fun onChannelsLoaded(channels: MutableList<Channel>) {
                // Without conflicts the channels are simply added; otherwise the user chooses to
                // replace the existing list or keep it and append.
                if (viewModel.hasNoConflicts()) {
                    viewModel.addChannels(channels)
                } else {
                    ChannelConflictDialog(
                        requireContext(),
                        object : ChannelConflictDialog.ChannelConflictListener {
                            override fun onReplace() {
                                viewModel.replaceChannels(channels)
                            }

                            override fun onKeep() {
                                viewModel.addChannels(channels)
                            }
                        }
                    ).show()

                }
            }

            override fun onLoadingChanged(loading: Boolean) {
                if (loading) {
                    // Shares addChannelsView with the addChannelsVisible observer, so whichever
                    // writes last decides its visibility.
                    binding.addChannelsView.visibility = View.VISIBLE
                } else {
                    binding.addChannelsView.visibility = View.GONE
                }
            }

            override fun onError(message: String) {
                Toast.makeText(context, message, Toast.LENGTH_LONG).show()
            }
        })
        (activity as FoullscreenActivity).exitImmersive()
    }

    /**
     * Closes the popup when its full-screen background is tapped.
     */
    private class DismissOnClickListener(private val popup: PopupWindow) : View.OnClickListener {


        override fun onClick(view: View) {
            popup.dismiss()
        }
    }

    private fun showChannelPopup(view: View, channel: Channel) {
        // Inflated with no parent because the PopupWindow supplies its own container.
        val rootView = layoutInflater.inflate(R.layout.channel_pop_up, null)
        // Fills the screen and is focusable, so it takes key input until it is dismissed.
        val popup = PopupWindow(
            rootView, FrameLayout.LayoutParams.MATCH_PARENT,
            FrameLayout.LayoutParams.MATCH_PARENT, true
        )

        rootView.findViewById<View>(R.id.root).setOnClickListener(DismissOnClickListener(popup))
        rootView.findViewById<View>(R.id.up).setOnClickListener {
            // Each action dismisses the popup first and then acts on the captured channel.
            popup.dismiss()
            viewModel.moveUp(channel)
        }
        rootView.findViewById<View>(R.id.down).setOnClickListener {
            popup.dismiss()
            viewModel.moveDown(channel)
        }
        rootView.findViewById<View>(R.id.edit_num).setOnClickListener {
            popup.dismiss()
            // Edit screens receive the channel's number, not its adapter position.
            ChannelNavigator.navigateToEditNumber(findNavController(), channel.number)
        }
        rootView.findViewById<View>(R.id.edit).setOnClickListener {
            popup.dismiss()
            ChannelNavigator.navigateToEdit(findNavController(), channel.number)
        }
        rootView.findViewById<View>(R.id.delete).setOnClickListener {
            popup.dismiss()
            // Deleting needs confirmation, and cancel does nothing.
            val dialog = ConfirmDialog(requireContext())
            dialog.setText("", "Удалить канал?")
            dialog.setButtons("Отмена", "Удалить")
            dialog.setListener(object : ConfirmDialog.ConfirmDialogListener {
                override fun onConfirm() {
                    viewModel.deleteChannel(channel)
                }

                override fun onCancel() {

                }
            })
            dialog.show()

        }
        // The clicked view supplies only the window token; the popup is centred with no offset.
        popup.showAtLocation(view, Gravity.CENTER, 0, 0)
    }

}
