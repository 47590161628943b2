// Stand-in for the host's page fragment (com.taobao.tao.tbmainfragment): a page that the support delegate can finish.
package com.taobao.tao.tbmainfragment;

import androidx.fragment.app.Fragment;

public class SupportFragment extends Fragment {
}
