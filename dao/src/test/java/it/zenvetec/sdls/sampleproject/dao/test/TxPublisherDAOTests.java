/*
 * Abstract JUnit 4 tests of a PublisherDAO, run against the TxDAOFactory a subclass names, with a
 * fresh factory per test released in tearDown. Success returns the row id, null or unknown input
 * gives -1 or null, and a refused write gives -3.
 */
package it.zenvetec.sdls.sampleproject.dao.test;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import it.zenvetec.sdls.sampleproject.dao.Publisher;
import it.zenvetec.sdls.sampleproject.dao.PublisherDAO;
import it.zenvetec.sdls.sampleproject.dao.hibernate.TxDAOFactory;

import java.util.HashSet;
import java.util.Set;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;

public abstract class TxPublisherDAOTests {
	protected TxDAOFactory factory;
	protected PublisherDAO dao;

	protected abstract String getDAOFactoryCanonicalClassName();

	@Before
	public void setUp() {
		factory = TxDAOFactory.getDAOFactory(getDAOFactoryCanonicalClassName());
		dao = factory.getPublisherDAO();
	}

	@After
	public void tearDown() {
		TxDAOFactory.releaseDAOFactory(factory);
	}

	/**
	 * Builds an unsaved publisher with only a name; the book and bean tests reuse it.
	 */
	public static Publisher publisher(String name) {
		Publisher publisher = new Publisher();
		publisher.setName(name);
		return publisher;
	}

	@Test
	public void insertsAndFindsPublishers() {
		int id = dao.insertPublisher(publisher("Einaudi"));
		assertTrue(id > 0);
		assertEquals("Einaudi", dao.findPublisherById(id).getName());
		assertEquals(id, dao.findPublisherByName("Einaudi").getId());
		dao.insertPublisher(publisher("Bompiani"));
		Set<String> names = new HashSet<String>();
		for (Publisher publisher : dao.findAllPublishers()) {
			names.add(publisher.getName());
		}
		assertTrue(names.contains("Einaudi") && names.contains("Bompiani"));
	}

	@Test
	public void removesPublishersByIdAndByName() {
		int mondadori = dao.insertPublisher(publisher("Mondadori"));
		int adelphi = dao.insertPublisher(publisher("Adelphi"));
		assertEquals(mondadori, dao.removePublisherById(mondadori));
		assertNull(dao.findPublisherById(mondadori));
		assertEquals(adelphi, dao.removePublisherByName("Adelphi"));
		assertNull(dao.findPublisherByName("Adelphi"));
	}

	@Test
	public void answersMistakesWithErrorValues() {
		assertEquals(-1, dao.insertPublisher(null));
		assertNull(dao.findPublisherByName(null));
		assertEquals(-1, dao.removePublisherByName(null));
		assertNull(dao.findPublisherByName("Nobody"));
		assertEquals(-1, dao.removePublisherByName("Nobody"));
		assertNull(dao.findPublisherById(-1));
		// Stored ids are positive, as insertsAndFindsPublishers checks, so -1 matches no row.
		assertEquals(-1, dao.removePublisherById(-1));
	}

	@Test
	public void answersMinusThreeWhenTheStoreRefusesAWrite() {
		// A 300-character name that the test expects the store to refuse with -3.
		assertEquals(-3, dao.insertPublisher(publisher(new String(new char[300]).replace('\0', 'x'))));
		int id = dao.insertPublisher(publisher("Sellerio"));
		// A stored book naming this publisher makes the store refuse its deletion, so both removal
		// paths return -3 and the row stays.
		factory.getBookDAO().addBook(TxBookDAOTests.book("Il giorno della civetta", "8838913", dao.findPublisherById(id)));
		assertEquals(-3, dao.removePublisherById(id));
		assertEquals(-3, dao.removePublisherByName("Sellerio"));
		assertEquals("Sellerio", dao.findPublisherById(id).getName());
		// After the refused writes, release may fail, so it is tolerant, and setUp gives tearDown
		// a live factory.
		TxAuthorDAOTests.releaseAfterARefusedWrite(factory);
		setUp();
	}
}
