// Stand-in for the vivo push SDK's action listener (com.vivo.push): the state a push switch ended in, 0 on success.
package com.vivo.push;

public interface IPushActionListener {
    void onStateChanged(int state);
}
