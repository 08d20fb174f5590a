/*
 * Checks PhoneValidator.isChinaPhone against one accepted number and five rejected ones: no +86
 * prefix, the prefix alone, ten digits instead of eleven, a space after the prefix, and a first
 * digit of 2 rather than 1.
 */
package com.calridex.facecover;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import com.calridex.facecover.util.PhoneValidator;

import org.junit.Test;

/** Sign-up and phone binding accept only a "+86" mainland mobile number (LoginSignUpActivity). */
public class PhoneValidatorTest {

    @Test
    public void acceptsOnlyPlus86MobileNumbers() {
        assertTrue(PhoneValidator.isChinaPhone("+8613800138000"));
        assertFalse(PhoneValidator.isChinaPhone("13800138000"));
        assertFalse(PhoneValidator.isChinaPhone("+86"));
        assertFalse(PhoneValidator.isChinaPhone("+861380013800"));
        assertFalse(PhoneValidator.isChinaPhone("+86 13800138000"));
        assertFalse(PhoneValidator.isChinaPhone("+8623800138000"));
    }
}
