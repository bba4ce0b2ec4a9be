/*
 * Click handler for the forgot-password alert in LoginActivity; it keeps that activity and does
 * nothing when a dialog button is pressed.
 */
package com.pritario.lulu.activity;

import android.content.DialogInterface;

   class ForgotPasswordClickListener implements DialogInterface.OnClickListener {
      final LoginActivity loginActivity;

      ForgotPasswordClickListener(LoginActivity loginActivity) {
          this.loginActivity = loginActivity;
      }

      @Override
      public void onClick(DialogInterface dialog, int which) {

      }
  }
