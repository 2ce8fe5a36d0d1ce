/*
 * Round-trips a RentInfo through Java serialization, with an InterfaceErrorInfo on the rent and on
 * its nested CarFreeInfo. writeObject throws NotSerializableException if any object in that graph
 * cannot be serialized, and the reads check that both error texts survive.
 */
package com.king.greengo.model;

import static org.junit.Assert.assertEquals;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;

import org.junit.Test;

public class RentInfoTest {

	@Test
	public void rentWithErrorInfoSerializes() throws Exception {
		InterfaceErrorInfo error = new InterfaceErrorInfo();
		error.setExceptionInfo("无数据");
		CarFreeInfo car = new CarFreeInfo();
		// The same error object hangs off both car and rent; serialization writes it once and
		// back-references it the second time.
		car.setErrInfo(error);
		RentInfo rent = new RentInfo();
		rent.setErrInfo(error);
		rent.setCarVo(car);
		ByteArrayOutputStream bytes = new ByteArrayOutputStream();
		new ObjectOutputStream(bytes).writeObject(rent);
		RentInfo copy = (RentInfo) new ObjectInputStream(new ByteArrayInputStream(bytes.toByteArray())).readObject();
		assertEquals("无数据", copy.getErrInfo().getExceptionInfo());
		assertEquals("无数据", copy.getCarVo().getErrInfo().getExceptionInfo());
	}
}
