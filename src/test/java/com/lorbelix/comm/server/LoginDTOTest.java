/*
 * Checks LoginDTO.parseJson on a full login reply and on partial or broken input. parseJson
 * returns the DTO, so it can be chained straight after the constructor.
 */
package com.lorbelix.comm.server;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class LoginDTOTest {

    @Test
    public void parsesTheLoginReply() {
        LoginDTO dto = new LoginDTO().parseJson("{\"userId\":\"kim01\",\"userName\":\"Kim\",\"englishFirstName\":\"MINJI\","
                + "\"englishLastName\":\"KIM\",\"nationalityCode\":410,\"passportNumber\":\"M1234\",\"membershipCardNumber\":\"9001\","
                + "\"membershipCardType\":\"GOLD\",\"membershipCardExpireDate\":\"20301231\",\"memberTypeCode\":\"01\","
                + "\"autoLoginCheck\":\"Y\",\"generateDate\":\"20240101\",\"modifyDate\":\"20240201\"}");
        assertEquals("kim01", dto.getUserId());
        // nationalityCode arrives as the JSON number 410 but is read back as the string "410".
        assertEquals("410", dto.getNationalityCode());
        assertEquals("Y", dto.getAutoLoginCheck());
        assertEquals("20240201", dto.getModifyDate());
    }

    @Test
    public void stopsAtTheFirstMissingKey() {
        // userName is missing while englishFirstName, which follows it, is present.
        LoginDTO dto = new LoginDTO().parseJson("{\"userId\":\"kim01\",\"englishFirstName\":\"MINJI\"}");
        assertEquals("kim01", dto.getUserId());
        assertNull(dto.getUserName());
        // englishFirstName is still null, so parsing stops at the first missing key in its own
        // order and reads no later keys.
        assertNull(dto.getEnglishFirstName());
        // Text that is not JSON leaves the fields null rather than throwing.
        assertNull(new LoginDTO().parseJson("not json").getUserId());
    }
}
