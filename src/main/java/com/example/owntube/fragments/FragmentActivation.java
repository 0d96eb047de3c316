/*
 * Shows the activation-code screen. The code and an error text may come from the fragment
 * arguments, and the saved email appears in the info line. Focusing or editing the code clears the
 * error. Activate with a non-empty code hides the input, shows loading and starts ActivationWriter
 * on its own thread. Back returns to login with no error text.
 */
package com.example.owntube.fragments;

import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import com.example.owntube.R;
import com.example.owntube.activity.SharedPreferencesHandler;
import com.example.owntube.main.Navigation;
import com.example.owntube.writer.ActivationWriter;

import logging.LogLevel;
import logging.Logger;

public class FragmentActivation extends OwnTubeFragment {

  @Override
  public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
    Logger.logEntering();
    return inflater.inflate(R.layout.activation, container, false);
  }

  @Override
  public void onViewCreated(View view, Bundle savedInstanceState) {
    Logger.logEntering();
    super.onViewCreated(view, savedInstanceState);
    // Both arguments are optional; without a bundle the input stays empty and no error is shown.
    String errorMessageText = null;
    String activationCode = null;
    Bundle bundle = getArguments();
    if (bundle != null) {
      activationCode = bundle.getString("activationCode");
      errorMessageText = bundle.getString("errorMessageText");
    }
    Logger.log(LogLevel.INFO, "errorMessageText: " + errorMessageText);
    EditText activationInput = getView().findViewById(R.id.activationInput);
    TextView errorMessage = getView().findViewById(R.id.errorMessage);
    Button activateButton = getView().findViewById(R.id.activateButton);
    Button backButton = getView().findViewById(R.id.backButton);
    TextView infoMessage = getView().findViewById(R.id.infoMessage);
    infoMessage.setText("Please check inbox of\n" + SharedPreferencesHandler.getEmail());
    // The prefill runs before the watcher is attached, so setting it does not trigger the clearing
    // callbacks.
    activationInput.setText(activationCode);
    activationInput.setOnFocusChangeListener(new View.OnFocusChangeListener() {
      @Override
      public void onFocusChange(View view, boolean hasFocus) {
        if (hasFocus) {
          errorMessage.setText("");
        } else {
          hideInput();
        }
      }
    });
    // All three callbacks clear the error, so a message passed in the arguments disappears on the
    // first keystroke.
    activationInput.addTextChangedListener(new TextWatcher() {
      @Override
      public void beforeTextChanged(CharSequence s, int start, int count, int after) {
        errorMessage.setText("");
      }

      @Override
      public void onTextChanged(CharSequence s, int start, int before, int count) {
        errorMessage.setText("");
      }

      @Override
      public void afterTextChanged(Editable s) {
        errorMessage.setText("");
      }
    });
    // This is set after the listeners are attached, so the passed-in error stays visible until the
    // user focuses or edits the field.
    if (errorMessageText != null) {
      errorMessage.setText(errorMessageText);
    }
    activateButton.setOnClickListener(view1 -> {
      String currentActivationCode = activationInput.getText().toString();
      // Only an empty string is rejected; a code of spaces is sent as typed.
      if (!currentActivationCode.isEmpty()) {
        hideInput();
        Navigation.showLoading();
        new ActivationWriter(currentActivationCode).start();
      } else {
        // The error view is made visible before its text is set.
        errorMessage.setVisibility(View.VISIBLE);
        errorMessage.setText("Activation code must not be empty.");
      }
    });
    // Passing null shows the login screen with no error message.
    backButton.setOnClickListener(view1 -> Navigation.showLogin(null));
  }
}
