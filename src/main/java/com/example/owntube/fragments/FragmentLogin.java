/*
 * Shows the email login screen. The field is prefilled with the saved email and an optional error
 * text comes from the arguments. Focusing or editing clears the error. Login with a non-blank
 * email hides the input, shows loading, stores the email, clears the stored password and starts
 * LoginReader on its own thread.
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
import com.example.owntube.reader.LoginReader;

import logging.LogLevel;
import logging.Logger;

public class FragmentLogin extends OwnTubeFragment {

  /**
   * Kept as fields because the click and focus listeners read them after onViewCreated returns.
   */
  private EditText emailInput;
  private TextView errorMessage;

  @Override
  public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
    Logger.logEntering();
    return inflater.inflate(R.layout.login, container, false);
  }

  @Override
  public void onViewCreated(View view, Bundle savedInstanceState) {
    Logger.logEntering();
    super.onViewCreated(view, savedInstanceState);
    String errorMessageText = null;
    Bundle bundle = getArguments();
    if (bundle != null) {
      errorMessageText = bundle.getString("errorMessageText");
    }
    Logger.log(LogLevel.INFO, "errorMessageText: " + errorMessageText);
    emailInput = getView().findViewById(R.id.emailInput);
    errorMessage = getView().findViewById(R.id.errorMessage);
    Button loginButton = getView().findViewById(R.id.loginButton);
    // The prefill runs before the watcher is attached, so it does not clear the error.
    emailInput.setText(SharedPreferencesHandler.getEmail());
    emailInput.setOnFocusChangeListener(new View.OnFocusChangeListener() {
      @Override
      public void onFocusChange(View view, boolean hasFocus) {
        if (hasFocus) {
          errorMessage.setText("");
        } else {
          hideInput();
        }
      }
    });
    // Every text change clears the error, so an error passed in disappears on the first edit.
    emailInput.addTextChangedListener(new TextWatcher() {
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
    // Applied after the listeners are set, so the passed-in error stays shown until the user edits
    // or focuses the field.
    if (errorMessageText != null) {
      errorMessage.setText(errorMessageText);
    }
    loginButton.setOnClickListener(view1 -> {
      String currentEmail = emailInput.getText().toString();
      Logger.log(LogLevel.INFO, "currentEmail: " + currentEmail);
      // A whitespace-only email is rejected, but an accepted email is saved untrimmed, with any
      // surrounding spaces.
      if (currentEmail == null || currentEmail.trim().equals("")) {
        errorMessage.setVisibility(View.VISIBLE);
        errorMessage.setText("eMail must not be empty.");
      } else {
        hideInput();
        Navigation.showLoading();
        // Both preference writes happen before the reader thread starts, so it begins with the new
        // email and a null password stored.
        SharedPreferencesHandler.saveEmail(currentEmail);
        SharedPreferencesHandler.savePassword(null);
        new LoginReader().start();
      }
    });
  }
}
