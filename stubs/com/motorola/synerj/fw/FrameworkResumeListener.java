// Stand-in of the SynerJ phone platform: told by Framework when the phone resumes.
package com.motorola.synerj.fw;

public interface FrameworkResumeListener {
    void onFrameworkResume();
}
